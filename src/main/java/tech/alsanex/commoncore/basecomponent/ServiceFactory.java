/*
 * Holds one process-wide registry of module service implementations, each reachable through a
 * matching getter and setter pair. Modules register an implementation with a setter, and other
 * code fetches it with the getter without knowing which module supplied it. Every getter returns
 * an Empty or Default fallback when no implementation has been stored, and caches that fallback in
 * the field. So callers never get null back from a getter, whether or not the providing module
 * registered anything.
 */
package tech.alsanex.commoncore.basecomponent;

import tech.alsanex.commoncore.basecomponent.empty_service.DefaultBookshelfService;
import tech.alsanex.commoncore.basecomponent.empty_service.DefaultIntegralService;
import tech.alsanex.commoncore.basecomponent.empty_service.DefaultKnowledgeService;
import tech.alsanex.commoncore.basecomponent.empty_service.DefaultNewsService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyCircleService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyExamService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyFlowService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyFragmentService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyLoginService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyMarketService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyStoreService;
import tech.alsanex.commoncore.basecomponent.service.IBookshelfService;
import tech.alsanex.commoncore.basecomponent.service.ICircleService;
import tech.alsanex.commoncore.basecomponent.service.IExamService;
import tech.alsanex.commoncore.basecomponent.service.IFlowService;
import tech.alsanex.commoncore.basecomponent.service.IFragmentService;
import tech.alsanex.commoncore.basecomponent.service.IIntegralService;
import tech.alsanex.commoncore.basecomponent.service.IKnowledgeService;
import tech.alsanex.commoncore.basecomponent.service.ILoginService;
import tech.alsanex.commoncore.basecomponent.service.IMarketService;
import tech.alsanex.commoncore.basecomponent.service.INewsService;
import tech.alsanex.commoncore.basecomponent.service.IStoreService;

public class ServiceFactory {

    /**
     * Each field stays null until its setter or getter first runs. After that, only
     * setLoginService can put null back, because every other setter swaps null for a fallback.
     */
    private ILoginService loginService;
    /**
     * The five IFragmentService fields are independent slots. Setting one leaves the others alone,
     * and each builds its own EmptyFragmentService when empty.
     */
    private IFragmentService mineService;
    private IFragmentService baikeService;
    private IFragmentService coinPeopleService;
    private IFragmentService screeningService;
    private IFragmentService recommendService;
    private IExamService examService;

    private IKnowledgeService knowledgeService;
    private IBookshelfService bookshelfService;

    private ICircleService circleService;

    private IFlowService flowService;

    private IMarketService marketService;

    private INewsService newsService;

    private IStoreService storeService;

    private IIntegralService integralService;

    //单例模式 静态内部类单例
    private static class Inner {
        /**
         * The holder class is initialized only on the first getInstance call, and the JVM runs
         * class initialization once, so a single ServiceFactory is created lazily with no explicit
         * locking.
         */
        private static ServiceFactory serviceFactory = new ServiceFactory();
    }

    /**
     * Being private, the constructor leaves Inner's instance as the only one, so all registrations
     * land in the same fields.
     */
    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return Inner.serviceFactory;
    }

    /**
     * Unlike the other setters, this one stores null as given. The next getLoginService call then
     * creates and keeps an EmptyLoginService.
     */
    public void setLoginService(ILoginService loginService) {
        this.loginService = loginService;
    }

    public ILoginService getLoginService() {
        // The fallback is kept in the field, so repeated calls return the same EmptyLoginService
        // until a setter replaces it.
        if (loginService == null)
            loginService = new EmptyLoginService();
        return loginService;
    }

    public void setMineService(IFragmentService mineService) {
        // Null is replaced with the fallback before storing, so a module can clear its
        // registration without leaving the field null.
        if (mineService == null) {
            mineService = new EmptyFragmentService();
        }
        this.mineService = mineService;
    }

    public IFragmentService getMineService() {
        if (mineService == null)
            mineService = new EmptyFragmentService();
        return mineService;
    }

    // 知识
    public void setKnowledgeService(IKnowledgeService knowledgeService) {
        // Knowledge, bookshelf, news and integral fall back to Default implementations. Every
        // other service here falls back to an Empty one.
        if (knowledgeService == null)
            this.knowledgeService = new DefaultKnowledgeService();
        else
            this.knowledgeService = knowledgeService;
    }

    public IKnowledgeService getKnowledgeService() {
        if (knowledgeService == null)
            knowledgeService = new DefaultKnowledgeService();
        return knowledgeService;
    }

    // 知识 书架二级界面
    public void setBookshelfService(IBookshelfService bookshelfService) {
        if (bookshelfService == null)
            this.bookshelfService = new DefaultBookshelfService();
        else
            this.bookshelfService = bookshelfService;
    }

    public IBookshelfService getBookshelfService() {
        if (bookshelfService == null)
            bookshelfService = new DefaultBookshelfService();
        return bookshelfService;
    }


    // 模块考试 接口
    public void setExamService(IExamService examService) {
        // Example: setExamService(null) stores a new EmptyExamService. A later
        // setExamService(impl) overwrites it, and getExamService then returns impl.
        if(examService == null)
            this.examService = new EmptyExamService();
        else
            this.examService = examService;
    }

    public IExamService getExamService() {
        // If nothing was registered, the first call creates and stores an EmptyExamService. A
        // second call returns that same object rather than a new one.
        if(examService == null)
            examService = new EmptyExamService();
        return examService;
    }

    //模块圈子
    public void setCircleService(ICircleService circleService) {
        if (circleService == null)
            this.circleService = new EmptyCircleService();
        else
            this.circleService = circleService;
    }

    public ICircleService getCircleService() {
        if (circleService == null)
            circleService = new EmptyCircleService();
        return circleService;
    }

    // 模块商城 直播接口
    public void setMarketService(IMarketService marketService) {
        // Passing null discards any live implementation registered earlier and leaves an
        // EmptyMarketService in its place.
        if (marketService == null)
            this.marketService = new EmptyMarketService();
        else
            this.marketService = marketService;
    }

    public IMarketService getMarketService() {
        if (marketService == null)
            marketService = new EmptyMarketService();
        return marketService;
    }


    // 模块首页 资讯接口
    public void setNewsService(INewsService newsService) {
        if (newsService == null)
            this.newsService = new DefaultNewsService();
        else
            this.newsService = newsService;
    }

    public INewsService getNewsService() {
        // The DefaultNewsService created here is cached, so a caller that fetched it before the
        // news module registers keeps using the default.
        if (newsService == null)
            newsService = new DefaultNewsService();
        return newsService;
    }

    // 模块发现 百科接口
    public void setBaikeService(IFragmentService baikeService) {
        if (baikeService == null) {
            baikeService = new EmptyFragmentService();
        }
        this.baikeService = baikeService;
    }

    public IFragmentService getBaikeService() {
        if (baikeService == null)
            baikeService = new EmptyFragmentService();
        return baikeService;
    }

    // 模块首页 全网币接口
    public IFragmentService getCoinPeopleService() {
        if (coinPeopleService == null)
            coinPeopleService = new EmptyFragmentService();
        return coinPeopleService;
    }

    /**
     * Order matters: if getCoinPeopleService ran before this setter, earlier callers still hold
     * the EmptyFragmentService. Only calls made after this one see the new implementation.
     */
    public void setCoinPeopleService(IFragmentService coinPeopleService) {
        if (coinPeopleService == null) {
            coinPeopleService = new EmptyFragmentService();
        }
        this.coinPeopleService = coinPeopleService;
    }

    // 模块首页 筛选接口
    public IFragmentService getScreeningService() {
        if (screeningService == null)
            screeningService = new EmptyFragmentService();
        return screeningService;
    }

    public void setScreeningService(IFragmentService screeningService) {
        // Reassigning the parameter, not the field, means the line below always stores a non-null
        // value.
        if (screeningService == null) {
            screeningService = new EmptyFragmentService();
        }
        this.screeningService = screeningService;
    }
    // 模块首页 推荐接口
    public void setRecommendService(IFragmentService recommendService) {
        // Same null rule as the other fragment setters: null becomes a fresh EmptyFragmentService
        // held only by this slot.
        if (recommendService == null)
            this.recommendService = new EmptyFragmentService();
        else
            this.recommendService = recommendService;
    }

    public IFragmentService getRecommendService(){
        if (recommendService==null)
            recommendService=new EmptyFragmentService();
        return recommendService;
    }

    // 模块首页 流接口
    public void setFlowService(IFlowService flowService) {
        // A registered flow implementation fully replaces any EmptyFlowService a getter may
        // already have cached.
        if (flowService == null)
            this.flowService = new EmptyFlowService();
        else
            this.flowService = flowService;
    }

    public IFlowService getFlowService() {
        if (flowService == null)
            flowService = new EmptyFlowService();
        return flowService;
    }

    // 我的界面营收控件的商店和团队模块服务管理类
    public void setStoreService(IStoreService  service){
        // The parameter is named service here, so this.storeService is the field and no shadowing
        // occurs.
        if(service == null)
            this.storeService = new EmptyStoreService();
        else
            this.storeService = service;
    }
    public IStoreService getStoreService(){
        if (storeService==null)
            storeService=new EmptyStoreService();
        return storeService;
    }

    // 我的界面积分服务管理类
    public void setIntegralService(IIntegralService  service){
        // Null selects DefaultIntegralService, matching the fallback the getter creates, so both
        // paths leave the same kind of object.
        if(service == null)
            this.integralService = new DefaultIntegralService();
        else
            this.integralService = service;
    }
    public IIntegralService getIntegralService(){
        // Like every getter in this class, this returns the stored implementation or lazily
        // creates and keeps the fallback. It never returns null.
        if (integralService==null)
            integralService=new DefaultIntegralService();
        return integralService;
    }
}
