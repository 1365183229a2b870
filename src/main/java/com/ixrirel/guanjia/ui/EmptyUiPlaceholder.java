/*
 * An empty package-private class with no fields, methods or behaviour.
 */
package com.ixrirel.guanjia.ui;

class EmptyUiPlaceholder {
}
