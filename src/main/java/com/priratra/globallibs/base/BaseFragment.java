/*
 * Fragment base that keeps a public map of event-bus handlers by event id. When its view is
 * destroyed, it detaches each recorded handler and empties the map.
 */
package com.priratra.globallibs.base;

import androidx.fragment.app.Fragment;

import event.EventBus;
import event.EventHandler;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
    public HashMap<Integer, EventHandler> listeners = new HashMap<>();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Map.Entry<Integer, EventHandler> entry : listeners.entrySet()) {
            Integer eventType = entry.getKey();
            EventHandler handler = entry.getValue();
            EventBus.getInstance().removeListener(eventType, handler);
        }
        listeners.clear();
    }


}
