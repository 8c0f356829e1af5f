/*
 * Defers resource lookup: objects built before GameData is initialized queue themselves, and
 * doResolve resolves each in creation order, then empties the queue.
 */
package com.calrovik.fantasyDefender.gameData;

import java.util.ArrayList;

public abstract class ResourceResolver
{
	private static ArrayList<ResourceResolver> g_registry = new ArrayList<ResourceResolver>();

	public static void doResolve() throws Exception
	{
		for (ResourceResolver r : g_registry)
			r.resolve();
		g_registry.clear();
	}

	public ResourceResolver()
	{
		if (!GameData.isInitialized())
		{
			g_registry.add(this);
		}
	}

	public abstract void resolve() throws Exception;
}
