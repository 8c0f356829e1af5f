// Stand-in for the Facebook SDK (com.facebook.android): an error answer. The stand-in never raises one.
package com.facebook.android;

public class FacebookError extends RuntimeException
{
}
