/*
 * Caches the ordered action list of a form field's event and loads each list from SQLite the first
 * time it is asked for. loadAction uses the field's text as a table-name prefix, its start as the
 * event id, its length as the context id and its unit as the event name. It scans entries for a
 * matching key; on a miss it queries the prefixed MFACT table, wraps the rows in a CachedAction,
 * appends it and returns it. The lookup and the load run under the instance lock, which clear also
 * takes, so two threads cannot both add the same key.
 */
package com.milerel.kclientlibv60;

import java.util.ArrayList;
import java.util.Iterator;

import pelbero.scanner.FormField;

public class ActionCache {

	/**
	 * Holds CachedAction objects in load order. It grows by one on each cache miss, including
	 * misses that return no rows, and only clear empties it.
	 */
	ArrayList entries = new ArrayList();

	
	/**
	 * prefix and eventName are stored upper-cased. items and itemIds are parallel arrays of
	 * itemCount elements, and both stay null when the query found no rows.
	 */
	class CachedAction {
		public String prefix = "";
		public int eventId = -1;
		public int contextId = -1;
		public String eventName = "";
		public int itemCount = 0;
		public RequestData[] items = null;
		public int[] itemIds = null;
	}

	/**
	 * Swaps in a new list instead of emptying the old one, so CachedAction objects already handed
	 * out stay intact. The next loadAction for any key queries the database again.
	 */
	public void clear() {
		synchronized (this) {
			entries = new ArrayList();
		}
	}

	/**
	 * Returns null only when the query fails; a key with no rows still yields a CachedAction whose
	 * itemCount is 0.
	 */
	public CachedAction loadAction(FormField formField_p) {
		String localDatabase = formField_p.getText();
		int localEvenId = formField_p.getStart();
		int localContextId = formField_p.getLength();
		String localEventName = formField_p.getUnit();

		synchronized (this) {

			// first search the cache for the action
			CachedAction localCachedAction;
			for (Iterator localIterator = entries.iterator(); localIterator.hasNext();) {
				localCachedAction = (CachedAction)localIterator.next();
				// A request matches when the event ids are equal and the context ids are equal or
				// both non-positive, so a cached 0 matches a request for -1. The upper-cased
				// prefix and event name must also equal the stored ones.
				if ((localCachedAction.eventId == localEvenId) && ((localCachedAction.contextId == localContextId) || ((localContextId <= 0) && (localCachedAction.contextId <= 0))) && (localCachedAction.prefix.equals(localDatabase.toUpperCase())) && (localCachedAction.eventName.equals(localEventName.toUpperCase()))) {
					return localCachedAction;
				}
			}
			
			// if the action has not be found in cache, then load by SQLite
			String localQuery = "";
		    // All non-positive context ids share one query with ACTIDC <= 0, which mirrors the
		    // cache rule above. Single quotes in the event name are doubled for the SQL literal,
		    // and COLLATE NOCASE matches the case-insensitive cache key.
		    if (localContextId <= 0) {
		        localQuery = "Select ACTACT, ACTPAR, ACTORD, ACTIDA From " + localDatabase + "MFACT Where ACTIDJ = " + String.valueOf(localEvenId) + " And ACTIDC <= 0 And ACTEVN = '" + localEventName.replace("'", "''") + "' COLLATE NOCASE Order By ACTORD Asc";
		    }
		    else {
		        localQuery = "Select ACTACT, ACTPAR, ACTORD, ACTIDA From " + localDatabase + "MFACT Where ACTIDJ = " + String.valueOf(localEvenId) + " And ACTIDC = " + String.valueOf(localContextId) + " And ACTEVN = '" + localEventName.replace("'", "''") + "' COLLATE NOCASE Order By ACTORD Asc";
		    }
		    SqliteConnection localSqliteConnection = new SqliteConnection(CDadosCarregados.mainConnection);
		    // Nothing is cached on failure, so the next call for this key retries the query.
		    if (!localSqliteConnection.execute(localQuery)) {
		        CUtil.postAlertDialog("", "Error reading the actions of the page!\r\n" + localSqliteConnection.errorMessage, formField_p.getDialog(), formField_p.getDialog().handler);
		        localSqliteConnection.freeResults();
		        return null;
		    }
		    
		    // get the number of actions
		    int localActionCount = localSqliteConnection.getRowCount();
		    // Caching the empty result stops later lookups for this key from querying again.
		    if (localActionCount == 0) {
		    	localSqliteConnection.freeResults();
		    	localSqliteConnection = null;
		    	
		    	CachedAction localCachedAction_1 = new CachedAction();
				localCachedAction_1.prefix = localDatabase.toUpperCase();
				localCachedAction_1.eventId = localEvenId;
				localCachedAction_1.contextId = localContextId;
				localCachedAction_1.eventName = localEventName.toUpperCase();
				localCachedAction_1.itemCount = 0;
				entries.add(localCachedAction_1);
		      
				return localCachedAction_1;
		    }
		    
		    // initialize the action
		    RequestData[] localItems = new RequestData[localActionCount];
		    int[] localItemIds = new int[localActionCount];
		    localSqliteConnection.moveFirst();
		    // The arrays were sized from getRowCount, and isEof ends the loop once the rows are
		    // read. ACTORD (column 2) is used only for ordering.
		    for (int i = 0; !localSqliteConnection.isEof(); ++i) {
		    	localItems[i] = new RequestData();
		    	// Column 1 (ACTPAR) becomes the item value, column 3 (ACTIDA) becomes its type and
		    	// column 0 (ACTACT) becomes its entry in itemIds.
		    	localItems[i].value = localSqliteConnection.getValue(1);
		        localItems[i].type = CUtil.StringToInt(localSqliteConnection.getValue(3));
		        localItemIds[i] = CUtil.StringToInt(localSqliteConnection.getValue(0));
		        localSqliteConnection.moveNext();
		    }
		    localSqliteConnection.freeResults();
		    localSqliteConnection = null;
		    
		    CachedAction localCachedAction_2 = new CachedAction();
		    localCachedAction_2.prefix = localDatabase.toUpperCase();
		    localCachedAction_2.eventId = localEvenId;
		    localCachedAction_2.contextId = localContextId;
		    localCachedAction_2.eventName = localEventName.toUpperCase();
			localCachedAction_2.itemCount = localActionCount; 
		    localCachedAction_2.items = localItems;
		    localCachedAction_2.itemIds = localItemIds;
		    entries.add(localCachedAction_2);
		    
		    return localCachedAction_2;
		}
	}
}
