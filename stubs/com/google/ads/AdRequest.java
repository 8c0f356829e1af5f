// Stand-in for the ad service SDK (com.google.ads): an ad request, which carries nothing here.
package com.google.ads;

public class AdRequest
{
}
