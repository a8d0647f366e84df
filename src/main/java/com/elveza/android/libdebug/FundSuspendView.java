/*
 * A LinearLayout that renders the overlay: a list of log entries plus a row of controls. Tab
 * buttons set currentType and call showText, which copies the matching entries from
 * DebugWindow.logs by their "##type" header and posts them to the handler. The handler gives the
 * entries to LogAdapter and scrolls to the last row. The move and resize handles pass their raw
 * touch events to the DragListener with type 1 or 2, which DebugWindow turns into layout changes.
 * Clear empties the shared list, and exit calls DebugWindow.hide, which removes this view.
 */
package com.elveza.android.libdebug;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Log悬浮窗
 */
public class FundSuspendView extends LinearLayout {
    /**
     * Tab keys. DebugWindow.addLog writes them into entry headers, and showText searches for "##"
     * followed by the key.
     */
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_YS = "ys";
    public static final String TYPE_LOG = "log";
    private static final String TAG = FundSuspendView.class.getSimpleName();
    private static final int DOUBLE_TAP_TIMEOUT_MS = 200; //双击时间间隔 ms
    View contentView;
    ScrollView scrollView;
    ListView listView;
    LogAdapter logAdapter;
    TextView textView;
    Context context;
    DragListener dragListener;
    //双击判断
    boolean isDrag = true;
    /**
     * Time in ms of a pending first tap, or 0 when there is none.
     */
    double lastClickTime; // ms

    /**
     * This tab is shown until a button is pressed, so the first refresh lists only ys entries.
     */
    String currentType = TYPE_YS;

    /**
     * dragListener must be non-null, because the handle touch listeners call it without a check.
     */
    public FundSuspendView(Context context, DragListener dragListener) {
        super(context);
        this.context = context;
        this.dragListener = dragListener;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's views directly to this
        // LinearLayout, so contentView is this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.f_view_suspend_window, this);
        setBackgroundColor(getResources().getColor(R.color.zdb));
        listView = contentView.findViewById(R.id.listview);
        logAdapter = new LogAdapter();
        listView.setAdapter(logAdapter);

        contentView.findViewById(R.id.rb_h5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_H5;
                showText();
            }
        });
        contentView.findViewById(R.id.rb_ys).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_YS;
                showText();
            }
        });
        contentView.findViewById(R.id.rb_log).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_LOG;
                showText();
            }
        });
        contentView.findViewById(R.id.rb_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list shared with DebugWindow, so entries disappear from every tab,
                // while the per-type counters in DebugWindow keep counting.
                if (DebugWindow.logs != null && DebugWindow.logs.size() > 0) {
                    DebugWindow.logs.clear();
                    showText();
                }
            }
        });
        contentView.findViewById(R.id.rb_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this view from the window manager and resets the logs and counters.
                DebugWindow.hide();
            }
        });
        contentView.findViewById(R.id.rb_move).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch stream, so this handle keeps receiving MOVE
                // events after DOWN.
                dragListener.onDrag(1, event);
                return true;
            }
        });
        contentView.findViewById(R.id.changesize).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dragListener.onDrag(2, event);
                return true;
            }
        });
    }

    /**
     * 双击处理
     */
    private void handleDoubleClick() {
        // Two taps between 100 and 200 ms apart toggle isDrag and swap the background colour. A
        // second tap outside that window only ends the pending tap. A first tap stores its time,
        // and a background thread clears it after 200 ms so a later tap starts a new pair.
        if (lastClickTime > 0) {
            Log.e(TAG, "time=" + (System.currentTimeMillis() - lastClickTime));
            //设置一个双击的时间间隔
            if (System.currentTimeMillis() - lastClickTime < DOUBLE_TAP_TIMEOUT_MS && System.currentTimeMillis() - lastClickTime > 100) {
                isDrag = !isDrag;
                if (isDrag) {
                    setBackgroundColor(getResources().getColor(R.color.btm));
                } else {
                    setBackgroundColor(getResources().getColor(R.color.zdb));
                }

                Log.e(TAG, "双击实现 ," + "isDrag" + isDrag);
            }
            lastClickTime = 0;
        } else {
            lastClickTime = System.currentTimeMillis();
            //延时后重置，表示第一次点击已超时
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(DOUBLE_TAP_TIMEOUT_MS);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (lastClickTime > 0) {
                        lastClickTime = 0;
                    }

                }
            }).start();
        }
    }

    /**
     * 显示 历史消息
     */
    public void showText() {
        // Builds a fresh list instead of passing DebugWindow.logs, so the adapter holds its own
        // snapshot. The snapshot travels in a message with what 1001, so the adapter update runs
        // on the looper of the thread that built this view.
        ArrayList<String> temps = new ArrayList<String>();
        if (currentType.equals(TYPE_H5)) {
            for (int i = 0; i < DebugWindow.logs.size(); i++) {
                if (DebugWindow.logs.get(i).contains("##" + TYPE_H5)) {
                    temps.add(DebugWindow.logs.get(i));
                }
            }
        } else if (currentType.equals(TYPE_YS)) {
            for (int i = 0; i < DebugWindow.logs.size(); i++) {
                if (DebugWindow.logs.get(i).contains("##" + TYPE_YS)) {
                    temps.add(DebugWindow.logs.get(i));
                }
            }
        } else if (currentType.equals(TYPE_LOG)) {
            for (int i = 0; i < DebugWindow.logs.size(); i++) {
                if (DebugWindow.logs.get(i).contains("##" + TYPE_LOG)) {
                    temps.add(DebugWindow.logs.get(i));
                }
            }
        }
        Message msg = new Message();
        msg.obj = temps;
        msg.what = 1001;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler((Handler.Callback) context) {
        @Override
        public void handleMessage(Message msg) {
            Log.w(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case 1001:
                    // Swaps in the snapshot, refreshes the list and selects the last row so that
                    // the newest entry is visible.
                    if (logAdapter != null && listView != null) {
                        logAdapter.setLines((ArrayList<String>) msg.obj);
                        logAdapter.notifyDataSetChanged();
                        listView.setSelection(logAdapter.getCount() - 1);
                    }
                    break;
            }
        }
    };


    /**
     * Adapter over a list of entry strings that renders each row as a TextView. A null list counts
     * as empty.
     */
    private class LogAdapter extends BaseAdapter {
        ArrayList<String> lines = new ArrayList<String>();

        public LogAdapter() {
        }

        public void setLines(ArrayList<String> lines) {
            this.lines = lines;
        }

        @Override
        public int getCount() {
            return lines != null ? lines.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getLine(position);
        }

        public String getLine(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are plain TextViews with 20-pixel vertical padding. Recycled rows keep that
            // padding and get their colour, text and long-press listener set again on each bind.
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setPadding(0, 20, 0, 20);
                ((TextView) convertView).setTextColor(Color.BLACK);
            }
            TextView textView = ((TextView) convertView);
            String line = getLine(position);
            // Entries containing msg_id are yellow, in a second shade when they also contain 请求地址.
            // All other entries are white.
            if (line.contains("msg_id")) {
                if (line.contains("请求地址")) {
                    textView.setTextColor(getResources().getColor(R.color.textcolor_yellow1));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.textcolor_yellow2));
                }
            } else {
                textView.setTextColor(Color.WHITE);
            }
            textView.setText(line);
            /**
             * 长按复制
             */
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // On API 11 and later, the row's full text goes to the clipboard and a toast
                    // confirms the copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(line);
                        Toast.makeText(context, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "copy ,onItemLongClick  ==" + line);

                    return true;
                }
            });

            return convertView;
        }
    }

    /**
     * Callback from the drag handles: type 1 for the move handle and type 2 for the resize handle,
     * along with the raw MotionEvent.
     */
    public interface DragListener {
        public void onDrag(int type, MotionEvent event);
    }
}
