package com.ixlebex.templatecoordinator.module

/**
 * Body of a created personal template: the id the server gave it.
 */
class CreateTemplateResponseData {
    var id: Long = 0
}
