/*
 * Shows a titled screen holding a zoomable PDF view pager from activity_pdf. initView looks up the
 * pager, and onDestroy closes the pager's adapter, when one is set, to release the PDF resources
 * it holds.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;

import es.voghdev.pdfviewpager.library.PDFViewPagerZoom;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;

import tech.alsanex.commoncore.base.BaseTitleActivity;

public class PDFActivity extends BaseTitleActivity{

	private PDFViewPagerZoom pdfViewPager;

	@Override
	public void initView(Bundle savedInstanceState) {
		pdfViewPager = (PDFViewPagerZoom) findViewById(R.id.pdfViewPager);
	}


	@Override
	public void setTitleBar(TitleBarView titleBar) {
		titleBar.setTitleMainText("集運收費").setTitleMainTextColor(Color.WHITE).setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
	}
		/**
         * The onDestroy override is very important to destroy resources allocated inside
         * the PDFView
         */
		@Override
		protected void onDestroy() {
			super.onDestroy();

			// The adapter is cast to BasePDFPagerAdapter, so any adapter set on this pager must be
			// of that type.
			BasePDFPagerAdapter adapter=(BasePDFPagerAdapter)pdfViewPager.getAdapter();
			if (adapter!=null){
				adapter.close();
			}
		}




	@Override
	public int getContentLayout() {
		return R.layout.activity_pdf;
	}
}
