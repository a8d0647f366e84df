/*
 * Handles taps on a news row by reading that row's map from the fragment's newsList at the clicked
 * position. If the row has an empty "newRecordID", SelfNewsDetailActivity opens with the row's
 * fields as extras. Otherwise NewsNavigator opens the record in a way chosen by the fragment's
 * menuType. Any exception is printed and the click is dropped, such as toString on a missing key
 * or parseInt on a non-numeric infoType.
 */
package com.elveza.android.news.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.news.activity.SelfNewsDetailActivity;
import com.elveza.android.news.listener.NewsItemClickListener;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.android.util.StringUtils;

import java.util.Map;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

class ItemClickHandler extends NewsItemClickListener {
    final SelfStockNewsFragment fragment;

    ItemClickHandler(SelfStockNewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Calling toString on a missing "newRecordID" throws, and the catch below swallows it,
            // so such a row ignores taps.
            String newRecordId = this.fragment.newsList.get(position).get("newRecordID").toString();
            // An empty id means the item is shown in the app's own detail screen rather than
            // through NewsNavigator.
            if (StringUtils.isEmpty(newRecordId)) {
                ScreenSize.setMode(2);
                Intent intent = new Intent(this.fragment.getActivity(), SelfNewsDetailActivity.class);
                Map<String, Object> item = this.fragment.newsList.get(position);
                String infoCode = item.get("infoCode").toString();
                String infoTitleOrg = item.get("infoTitleOrg").toString();
                String infoShowTime = item.get("infoShowTime").toString();
                String infoSource = item.get("infoSource").toString();
                // A missing attachment becomes an empty string and a missing attachType becomes
                // "999", so these two extras are never null.
                String attachment = item.get("attachment") == null ? "" : item.get("attachment").toString();
                String attachType = item.get("attachType") != null ? item.get("attachType").toString() : "999";
                String infoType = item.get("infoType").toString();
                intent.putExtra("infoCode", infoCode);
                intent.putExtra("infoShowTime", infoShowTime);
                intent.putExtra("titleName", item.get("stockName").toString());
                intent.putExtra("infoTitleOrg", infoTitleOrg);
                intent.putExtra("infoSource", infoSource);
                intent.putExtra("attachment", attachment);
                intent.putExtra("attachType", attachType);
                // toItemMaps stores infoType with String.valueOf, so parseInt turns it back into
                // the int the activity receives.
                intent.putExtra("infoType", Integer.parseInt(infoType));
                // Tells the detail screen whether the WHITE skin is the current theme.
                intent.putExtra("isWhite", SkinManager.getTheme().equals(SkinTheme.WHITE));
                this.fragment.startActivity(intent);
            } else {
                // menuType 1 opens a news detail, while 2 and 3 open a post with the type string
                // swapped (2 sends "3", 3 sends "2"). Any other value leaves the tap without
                // effect.
                switch (this.fragment.menuType) {
                    case 1:
                        NewsNavigator.openNewsDetail(this.fragment.getActivity(), view, newRecordId, "1", Boolean.valueOf(false));
                        break;
                    case 2:
                    case 3: {
                        String type = this.fragment.menuType == 2 ? "3" : "2";
                        NewsNavigator.openGubaPost(view, newRecordId, type);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
