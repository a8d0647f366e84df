/*
 * Maps list positions to sections and back from each section's item count. Each section's start
 * position is computed once in the constructor.
 */
package com.elveza.android.fund.ui.sectionlist;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * ListView下标快速导航实现类，允许指定每一个段的条目个数
 */
public class CountedSectionIndexer implements SectionIndexer {

	private final String[] sections;
	private final int[] positions;
	private final int totalCount;

	/**
	 * sections与counts的长度必须相同，段名会被去除首尾空白，null视为空串
	 */
	public CountedSectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}

		if (sections.length != counts.length) {
			throw new IllegalArgumentException("The sections and counts arrays must have the same length");
		}

		this.sections = sections;
		this.positions = new int[counts.length];
		int position = 0;

		for (int i = 0; i < counts.length; i++) {
			if (sections[i] == null) {
				// The caller's array is changed in place, and that same array is what getSections
				// returns.
				sections[i] = "";
			} else {
				sections[i] = sections[i].trim();
			}

			// For example, counts {3,2,4} give positions {0,3,5} and a totalCount of 9.
			positions[i] = position;
			position += counts[i];
		}

		totalCount = position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Since both arrays have equal length, an index equal to sections.length is caught by the
		// positions check.
		if (sectionIndex < 0 || sectionIndex > sections.length ||
				positions.length <= sectionIndex) {
			return -1;
		}

		return positions[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= totalCount) {
			return -1;
		}

		// For example, position 4 in {0,3,5} is not found and gives -3, so the result is 1. With
		// zero-count sections, positions repeat and any one of the equal entries may be matched.
		int index = Arrays.binarySearch(positions, position);

		/*
		 * Arrays.binarySearch未找到时返回 (-(insertion point) - 1)，
		 * 因此 -返回 - 2 即为包含该位置的段的下标
		 */
		return index >= 0 ? index : -index - 2;
	}
}
