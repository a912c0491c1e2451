/*
 * Handles the server's reply to a template delete request for one template id. On success it looks
 * up the local row by that id and deletes it if it is still there. Errors are ignored, so the
 * local row stays unchanged.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.listener.JCTResponseListener

import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.util.DaoFactory

/**
 * Server delete template listener; removes the local template once the server has deleted it
 */
class DeleteTemplateToServiceListener(private val id: String) :
    JCTResponseListener<String> {
    override fun onSuccess(body: String) {

        val moduleDao = DaoFactory.templateModuleDao()
        val builder = moduleDao.queryBuilder()

        val template =
            builder.where(TemplateModuleDao.Properties.Id.eq(id)).unique()
        // A row already removed locally is simply skipped.
        if (template != null) {
            moduleDao.delete(template)
        }
    }

    override fun onError(message: String) {

    }
}
