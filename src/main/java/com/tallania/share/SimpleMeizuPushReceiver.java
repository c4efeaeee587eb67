/*
 * Subclasses MeizuPushReceiver unchanged, giving the inherited receiving a class in this package.
 */
package com.tallania.share;

import org.android.agoo.mezu.MeizuPushReceiver;

public class SimpleMeizuPushReceiver extends MeizuPushReceiver {
}
