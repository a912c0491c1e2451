/*
 * Suspends the caller while, on the IO dispatcher, every stored template with user_id 0 gets the
 * logged-in user's id. Each row is updated on its own, and an empty result changes nothing.
 */
package com.ixlebex.templatecoordinator.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.util.LoginDataEnum

/**
 * 将未绑定用户（user_id 为 0）的本地模版归属到当前登录用户
 */
suspend fun TemplateSyncLocalUtils.syncUserInfoCoroutine() = withContext(Dispatchers.IO) {
    DaoFactory.templateModuleDao().queryBuilder().where(TemplateModuleDao.Properties.User_id.eq(0)).list()
        ?.forEach {
            it.user_id = LoginDataEnum.id
            DaoFactory.templateModuleDao().update(it)
        }
}
