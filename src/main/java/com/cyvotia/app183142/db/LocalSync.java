package com.cyvotia.app183142.db;

import com.cyvotia.app183142.callbacks.MessageSink;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class LocalSync {
	/**
	 * synchronizes the local data with the data provided in the collection.<br /> It assumes that
	 * the contents of all collections have an identifier that can be extracted and compared.<br />
	 * That is, <code>A.getId() = 1 == B.getId() => 1</code>.
	 *
	 * @param dataFromServer
	 *            the server data
	 * @param msgSink
	 *            receives progress messages, may be null
	 * @return a count of db operations
	 */
	public final SyncResult sync(Collection dataFromServer, MessageSink msgSink) {
		SyncResult result = new SyncResult();
		// Both collections are modified below, so getLocalItems and getExistingIds must return
		// mutable collections.
		Collection localIds = getExistingIds(dataFromServer);
		Collection localData = getLocalItems();
		if ((localData != null) && (localIds != null)) {
			/*
			 * See note above: we want to use identifiers for matching, so just
			 * assume the local data contains all rows locally and not here.
			 */
			localData.removeAll(localIds);
		}
		// Total for progress, e.g. 3 leftover local items and 7 from the server give 10, so the
		// fifth item reports 50%.
		int toProcess = localData.size() + dataFromServer.size();
		List newItems = new LinkedList();
		List updateItems = new LinkedList();
		List oldItems = new LinkedList();
		if ((localIds != null) && (localIds.size() > 0)) {
			/*
			 * items whose identifier is already known locally are updates,
			 * the rest are new.
			 */
			for (Iterator serverIter = dataFromServer.iterator(); serverIter.hasNext();) {
				// Every server item must implement Identifiable, or this cast throws.
				Identifiable item = (Identifiable) serverIter.next();
				Object id = item.getIdentifier();
				if (!localIds.contains(id)) {
					newItems.add(item);
				} else {
					updateItems.add(item);
				}
				// Removing the id sends a later duplicate of it to the new items instead of the
				// updates.
				localIds.remove(id);
				result.processed++;
				reportProgress(result, msgSink, toProcess);
			}
			localIds.clear();
		} else {
			/*
			 * no local data yet, treat them all as new
			 */
			for (Iterator iter = dataFromServer.iterator(); iter.hasNext();) {
				Identifiable item = (Identifiable) iter.next();
				newItems.add(item);
				result.processed++;
				reportProgress(result, msgSink, toProcess);
			}
		}
		/*
		 * Anything left in the list at this point is considered old and to be
		 * deleted.
		 */
		if (localData.size() > 0) {
			for (Iterator iter = localData.iterator(); iter.hasNext();) {
				oldItems.add(iter.next());
				result.processed++;
				reportProgress(result, msgSink, toProcess);
			}
		}

		// Writes run as insert, then update, then delete; an empty list skips its call and leaves
		// its count at 0.
		if (newItems.size() > 0) {
			result.inserted = insert(newItems);
		}

		if (updateItems.size() > 0) {
			result.updated = update(updateItems);
		}

		if (oldItems.size() > 0) {
			result.deleted = delete(oldItems);
		}

		return result;
	}

	private static void reportProgress(SyncResult result, MessageSink msgSink, int toProcess) {
		if (msgSink != null) {
			// Only called after an item is counted, so toProcess is at least 1 here.
			msgSink.onMessage("Updating..." + String.valueOf(Math.round((((float) result.processed) / ((float) toProcess)) * 100f)) + "%");
		}
	}

	public abstract Collection getLocalItems();

	/**
	 * gets the identifiers for things we already have locally.<br/>
	 * corresponding to the items provided
	 *
	 * @param items the items to check existing identifiers for
	 */
	public abstract Collection getExistingIds(Collection items);

	public abstract int update(Collection items);

	public abstract int insert(Collection items);

	public abstract int delete(Collection items);
}
