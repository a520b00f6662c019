/*
 * Declares class g, package-private and empty, so only its package can reference it.
 */
package com.intellij.a.e;

class g {

}
