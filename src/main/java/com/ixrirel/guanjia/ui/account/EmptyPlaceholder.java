/*
 * Declares a package-private class that has no fields, methods or constructors.
 */
package com.ixrirel.guanjia.ui.account;

class EmptyPlaceholder {
}
