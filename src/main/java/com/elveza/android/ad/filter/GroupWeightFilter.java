/*
 * Groups items by group name, with an empty name counted as "1". It keeps one item per group,
 * chosen at random with odds proportional to weight, and returns the picks sorted by numeric
 * group, lowest first. The output therefore holds at most one item per distinct group.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.ListFilter;
import com.elveza.android.ad.Weighted;
import com.elveza.android.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GroupWeightFilter<T extends Weighted> implements ListFilter<T> {

    private static Random random = new Random();

    @Override
    public List<T> apply(List<T> items) {
        /**
         * 权重规则：
         * 1. 按group分组，group值为'1'的为最高优先级，其余的顺排，如'1', '2', '3'
         * 2. 假设每组有n个Item，同组的n个Item依据权重值随机取出一个
         */
        if (!CollectionUtil.isEmpty(items)) {
            //分组
            Map<String, List<T>> tempMap = new HashMap<>();
            for (T weighted : items) {
                String group = weighted.group();
                // An empty group joins group "1", matching the value of 1 the sort uses for empty
                // groups.
                group = TextUtils.isEmpty(group) ? "1" : group;
                List<T> sameGroup = tempMap.get(group);
                if (sameGroup != null) {
                    sameGroup.add(weighted);
                } else {
                    sameGroup = new ArrayList<>();
                    sameGroup.add(weighted);
                    tempMap.put(group, sameGroup);
                }
            }

            //每组依据权重随机取一个作为输出
            List<T> temp = new ArrayList<>();
            for (Map.Entry<String, List<T>> entry : tempMap.entrySet()) {
                List<T> itemSameGroup = entry.getValue();

                //权重设计：权重越高，被选中的概率越大
                int total = 0;
                for (T weighted : itemSameGroup) {
                    total += weighted.weight();
                }
                // A group whose weights sum to 0 or less yields no item at all.
                if (total <= 0) {
                    continue;
                }
                // The draw falls in [0,total). Each item owns a slice as wide as its weight, so
                // with weights 2 and 3 (total 5), draws 0 to 1 pick the first and draws 2 to 4
                // pick the second; a weight of 0 owns no slice and is never picked.
                int randomValue = random.nextInt(total);
                int start = 0;
                for (T weighted : itemSameGroup) {
                    if (start <= randomValue && randomValue < start + weighted.weight()) {
                        temp.add(weighted);
                        break;
                    }
                    start += weighted.weight();
                }
            }

            //分组的输出根据组名排序,数字越小，优先级越高
            Collections.sort(temp, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return compareGroups(o1, o2);
                }

                private int compareGroups(T o1, T o2) {
                    int ret = 0;
                    try {
                        // If either group is not an integer, parsing throws and the pair compares
                        // as equal.
                        int group1 = TextUtils.isEmpty(o1.group()) ? 1 : Integer.parseInt(o1.group());
                        int group2 = TextUtils.isEmpty(o2.group()) ? 1 : Integer.parseInt(o2.group());
                        ret = group1 - group2;
                    } catch (Exception e) {
                    }
                    return ret;
                }
            });

            items = temp;
        }

        return items;
    }

}
