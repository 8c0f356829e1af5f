// Stand-in for the Facebook SDK (com.facebook.android): a dialog error. The stand-in never raises one.
package com.facebook.android;

public class DialogError extends Throwable
{
}
