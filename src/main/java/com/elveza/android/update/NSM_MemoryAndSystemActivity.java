/*
 * Builds a scrolling text page of memory and device facts when the screen is created. Free memory
 * and the low-memory flag come from MemoryInfoUtil, the heap figures from the Java Runtime, and
 * the model and API level from Build.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.util.MemoryInfoUtil;

/**
 * Memory and system page of the server test page (NSMActivity): free memory, the low-memory flag,
 * the heap of this process and the system build.
 */
public class NSM_MemoryAndSystemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Runtime runtime = Runtime.getRuntime();
        StringBuilder sb = new StringBuilder();
        sb.append("可用内存: ").append(MemoryInfoUtil.getAvailableMemory(this)).append('\n');
        sb.append("是否是低内存: ").append(MemoryInfoUtil.isLowMemory(this)).append('\n');
        // Shifting right by 20 divides by 1,048,576 and drops the rest, so a limit of 268,435,456
        // bytes shows as 256 MB.
        sb.append("进程最大内存: ").append(runtime.maxMemory() >> 20).append(" MB\n");
        // Used heap is the heap reserved so far minus its free part, so heap the process may still
        // grow into is not counted.
        sb.append("进程已用内存: ").append((runtime.totalMemory() - runtime.freeMemory()) >> 20).append(" MB\n");
        sb.append("Build.MODEL: ").append(Build.MODEL).append('\n');
        sb.append("Build.VERSION.SDK_INT: ").append(Build.VERSION.SDK_INT).append('\n');
        TextView text = new TextView(this);
        text.setText(sb.toString());
        // The text sits in a ScrollView so output taller than the screen can be scrolled.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
