/*
 * Two-way lookup between drawing graph classes and short string codes, backed by one fixed table
 * that is scanned linearly in both directions. Every class and every code in the table is
 * distinct, so a class turned into a code by toCode comes back unchanged from toGraphClass.
 */
package com.elveza.android.drawing.graphcode;

import com.elveza.android.drawing.drawable.graph.ArrowDownGraph;
import com.elveza.android.drawing.drawable.graph.ArrowLineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.ArrowUpGraph;
import com.elveza.android.drawing.drawable.graph.FibonacciSplitGraph;
import com.elveza.android.drawing.drawable.graph.GoldenSplitGraph;
import com.elveza.android.drawing.drawable.graph.Graph;
import com.elveza.android.drawing.drawable.graph.HalfLineGraph;
import com.elveza.android.drawing.drawable.graph.HalfLineHGraph;
import com.elveza.android.drawing.drawable.graph.LineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.ParallelLineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.RectangleGraph;

/**
 * 画线图形与字串类型代码的对照表
 */
public class GraphCodes {
	/**
	 * Table order does not change results because both keys are unique; a graph type needs an
	 * entry here to get a code.
	 */
	private static final GraphCodeEntry[] entries = {
		new GraphCodeEntry(ArrowDownGraph.class, "AD"),
		new GraphCodeEntry(ArrowLineSegmentGraph.class, "ALS"),
		new GraphCodeEntry(ArrowUpGraph.class, "AU"),
		new GraphCodeEntry(FibonacciSplitGraph.class, "FBNC"),
		new GraphCodeEntry(GoldenSplitGraph.class, "GD"),
		new GraphCodeEntry(HalfLineGraph.class, "HL"),
		new GraphCodeEntry(HalfLineHGraph.class, "HLH"),
		new GraphCodeEntry(LineSegmentGraph.class, "LS"),
		new GraphCodeEntry(ParallelLineSegmentGraph.class, "PARALS"),
		new GraphCodeEntry(RectangleGraph.class, "RECT")
	};
	
	private static class GraphCodeEntry {
		private final Class<? extends Graph> graphClass;
		private final String code;
		
		public GraphCodeEntry(Class<? extends Graph> graphClass, String code) {
			this.graphClass = graphClass;
			this.code = code;
		}
	}
	
	/**
	 * graphClass转成字串类型代码
	 */
	public static String toCode(Class<? extends Graph> graphClass) {
		for (GraphCodeEntry entry : entries) {
			// Identity comparison: a subclass of a listed graph gets no code, and null or an
			// unlisted class gives null.
			if (graphClass == entry.graphClass) {
				return entry.code;
			}
		}
		
		return null;
	}
	
	/**
	 * 字串类型代码转成graphClass
	 */
	public static Class<? extends Graph> toGraphClass(String code) {
		for (GraphCodeEntry entry : entries) {
			// Case-sensitive match; a null or unknown code returns null instead of throwing.
			if (entry.code.equals(code)) {
				return entry.graphClass;
			}
		}
		
		return null;
	}
}
