/*
 * Sorts a list in place, ascending, over the inclusive index range start to end, using recursive
 * quicksort with the first element as the pivot.
 */
package com.ralrovel.utils.utils;

import java.util.List;

public class SortUtils {
	/**
	 * 对列表的部分数据进行排序
	 * 
	 * @param targetArr
	 * @param start
	 * @param end
	 */
	public <T extends Comparable<? super T>> void quickSort(List<T> targetArr,
			int start, int end) {
		// 实现一遍快速排序
		int i, j;
		i = start;
		j = end;

		// 用作比较的基准数
		T tmp = targetArr.get(start);

		while (i < j) {

			// 右边找小
			while ((j > i) && (targetArr.get(j).compareTo(tmp) >= 0))
				j--;

			if (i < j) {
				targetArr.set(i, targetArr.get(j));
			}
			// 左边找大
			while ((i < j) && (targetArr.get(i).compareTo(tmp) < 0))
				i++;

			if (i < j) {
				targetArr.set(j, targetArr.get(i));
			}
		}

		targetArr.set(i, tmp);
		// Each side recurses only when it holds at least two elements; elements equal to the pivot
		// end up on the right.
		if ((i - start) > 1) // 左边序列。第一个索引位置到关键值索引-1
			quickSort(targetArr, start, i - 1);
		if ((end - j) > 1)
			quickSort(targetArr, j + 1, end); // 右边序列。从关键值索引+1到最后一个
	}
}
