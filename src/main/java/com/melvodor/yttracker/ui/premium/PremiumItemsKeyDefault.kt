/*
 * A key function that returns null for any item passed in.
 */
package com.melvodor.yttracker.ui.premium

private object PremiumItemsKeyDefault : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
