/*
 * Formats a count of seconds as clock text, and builds a modal drop-down list that closes when a
 * row is clicked.
 */
package com.telvivo.modulebase.gartatia.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.Locale;

public class OtherUtil {

    /**
     * Seconds as text ("90", "90.0") to "mm:ss"; unreadable input gives "00:00".
     */
    public static String getVideoTime(String seconds) {
        int total = 0;
        if (seconds != null) {
            try {
                // Parsing as a double accepts decimals and the cast drops the fraction: "125.7"
                // gives 125 seconds, then "02:05".
                total = (int) Double.parseDouble(seconds.trim());
            } catch (NumberFormatException e) {
                total = 0;
            }
        }
        if (total < 0) {
            total = 0;
        }
        // Minutes are not split into hours, so 6000 seconds gives "100:00".
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * Shows a drop-down list under anchor with the row at checkedPosition checked. A row click is
     * passed to listener and then closes the popup.
     */
    public static ListPopupWindow showPopupWindow(Context context, View anchor, ListAdapter adapter,
                                                  int width, int height, int checkedPosition,
                                                  final AdapterView.OnItemClickListener listener) {
        final ListPopupWindow popupWindow = new ListPopupWindow(context);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(anchor);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // A modal popup receives all touch and key input while it is shown.
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
        // The list view exists only after show, so the check mark is set here; before show this
        // would be null.
        ListView listView = popupWindow.getListView();
        if (listView != null) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // An out-of-range position, including -1, leaves every row unchecked.
            if (checkedPosition >= 0 && checkedPosition < adapter.getCount()) {
                listView.setItemChecked(checkedPosition, true);
            }
        }
        return popupWindow;
    }
}
