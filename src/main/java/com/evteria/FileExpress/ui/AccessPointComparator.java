package com.evteria.FileExpress.ui;

import com.evteria.FileExpress.control.wifi.AccessPointState;

import java.util.Comparator;

/**
 * Orders the Wi-Fi list: the network being joined or held and the one the user chose first, then
 * the stronger signal, then the name.
 */
final class AccessPointComparator implements Comparator {

	private RoomListPage page;

	AccessPointComparator(RoomListPage page) {
		this.page = page;
	}

	private int rank(AccessPointState state) {
		return state.detailedState != null || state == page.selectedAp ? 0 : 1;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		AccessPointState a = (AccessPointState) o1;
		AccessPointState b = (AccessPointState) o2;
		if (rank(a) != rank(b))
			return rank(a) - rank(b);
		if (a.signal != b.signal)
			return b.signal - a.signal;
		return a.getSsid().compareToIgnoreCase(b.getSsid());
	}
}
