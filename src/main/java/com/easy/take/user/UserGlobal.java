package com.easy.take.user;

import tech.alsanex.commoncore.basecomponent.ServiceFactory;
import tech.alsanex.commoncore.basecomponent.service.ILoginService;

/**
 * 當前登入服務 (App 在 initModuleApp 中註冊 UserServerImp)
 */
public class UserGlobal {

    public static ILoginService getUserImp() {
        return ServiceFactory.getInstance().getLoginService();
    }
}
