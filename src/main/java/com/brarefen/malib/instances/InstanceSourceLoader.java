/*
 * Loads the single instance row shown at the top of an instance page. It is built either from
 * InstanceData already in hand, which passes no request, or from a domain, which issues an
 * instance search. With data in hand that data is appended as a selected row; otherwise every
 * fetched instance row is marked selected.
 */
package com.brarefen.malib.instances;

import android.content.Context;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.sslib.SSListViewCellItem;

import java.util.ArrayList;

public class InstanceSourceLoader extends InstanceListLoader {
	public InstanceData instanceData;
	public String domain;
	
	public InstanceSourceLoader(Context context, InstanceData instanceData, MAInstanceCell.InstanceCellListener listener) {
		super(context, listener, null);
		this.instanceData = instanceData;
	}
	
	public InstanceSourceLoader(Context context, String domain, MAInstanceCell.InstanceCellListener listener) {
		super(context, listener, ApiClient.instanceSearchRequest(domain));
		this.domain = domain;
	}
	
	@Override
	protected void onItemsAdded(ArrayList<SSListViewCellItem> outItems) {
		// No request was made in this case, so the known instance is added here as the only row.
		if (instanceData != null) {
			InstanceListItem listItem = new InstanceListItem(instanceData);
			listItem.selected = true;
			outItems.add(listItem);
		} else {
			for (SSListViewCellItem item: outItems) {
				if (item instanceof InstanceListItem) {
					((InstanceListItem) item).selected = true;
				}
			}
		}
		
	}
}
