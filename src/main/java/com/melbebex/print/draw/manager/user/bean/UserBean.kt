package com.melbebex.print.draw.manager.user.bean

/**
 * The user the Flutter side sends as "userJson"; only the id is kept in use.
 */
class UserBean {

    var id: Long = 0L
}
