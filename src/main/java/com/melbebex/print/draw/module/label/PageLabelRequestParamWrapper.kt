/*
 * Pairs a PageLabelRequestParam with a user id, both fixed at construction.
 */
package com.melbebex.print.draw.module.label

class PageLabelRequestParamWrapper(val param: PageLabelRequestParam, val userId: Long)
