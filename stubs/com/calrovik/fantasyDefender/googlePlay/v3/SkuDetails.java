// Stand-in for the in-app billing helper: an item's store details. The empty inventory has none.
package com.calrovik.fantasyDefender.googlePlay.v3;

public class SkuDetails
{
}
