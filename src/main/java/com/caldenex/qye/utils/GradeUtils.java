package com.caldenex.qye.utils;

import com.caldenex.qye.R;
import com.caldenex.qye.exception.MyException;

/**
 * 处理积分对应等级的工具类
 * 
 */
public class GradeUtils {
	/**
	 * 根据传入的积分情况，判断这个积分对应的等级
	 * 
	 * @param score
	 *            传入的积分情况
	 * @return int 返回得到的这个人的等级
	 * @throws MyException
	 */
	public static int calculation(int score) throws MyException {
		// Ranges: 0–299 gives 1, 300–999 gives 2, 1000–1999 gives 3, 2000–4999 gives 4, and 5000
		// or more gives 5. For example, 1500 gives grade 3.
		int grade;
		if (score >= 0 && score < 300) {
			grade = 1;
		} else if (score >= 300 && score < 1000) {
			grade = 2;
		} else if (score >= 1000 && score < 2000) {
			grade = 3;
		} else if (score >= 2000 && score < 5000) {
			grade = 4;
		} else if (score >= 5000) {
			grade = 5;
		} else {
			// Only a negative score reaches here, and it is rejected rather than mapped to a
			// grade.
			throw new MyException("积分不能为负数");
		}
		return grade;
	}

	/**
	 * 根据当前的等级，获取当前等级的提示图
	 * 
	 * @param grade
	 *            当前的等级
	 * @return int 当前等级对应的图片的id
	 */
	private static int grade1(int grade) {
		// A grade outside 1–5 returns 0, meaning no drawable; calculation only yields 1–5.
		int picture = 0;
		switch (grade) {
		case 1:
			picture = R.drawable.shipin_dengji_12x;
			break;
		case 2:
			picture = R.drawable.shipin_dengji_22x;
			break;
		case 3:
			picture = R.drawable.shipin_dengji_32x;
			break;
		case 4:
			picture = R.drawable.shipin_dengji_42x;
			break;
		case 5:
			picture = R.drawable.shipin_dengji_52x;
			break;
		}
		return picture;
	}

	/**
	 * 根据等级来实现等级文字的展示
	 * 
	 * @param grade
	 *            当前的等级
	 * @return String 当前等级对应的等级文字（Lv1~Lv5）
	 */
	private static String grade2(int grade) {
		// A grade outside 1–5 falls back to "Lv1".
		String grade1 = "Lv1";
		switch (grade) {
		case 1:
			grade1 = "Lv1";
			break;
		case 2:
			grade1 = "Lv2";
			break;
		case 3:
			grade1 = "Lv3";
			break;
		case 4:
			grade1 = "Lv4";
			break;
		case 5:
			grade1 = "Lv5";
			break;
		}
		return grade1;
	}

	/**
	 * 根据传入的积分情况，判断出这个人的等级，根据等级，获取该等级的图标
	 * 
	 * @param score
	 *            当前传入的积分
	 * @return int 所在等级的图标的id
	 * @throws MyException
	 */
	public static int returnGrade(int score) throws MyException {
		int grade = calculation(score);// 把计算的等级赋值给过度变量
		int picture = grade1(grade);// 根据算出来的等级获取等级对应的图片
		return picture;
	}

	/**
	 * 根据传入的积分情况，判断出这个人所在的等级，然后根据等级获取此等级的对应说明
	 * 
	 * @param score
	 *            用户的积分情况
	 * @return String 该积分对应的等级文字
	 * @throws MyException
	 */
	public static String returnGrade1(int score) throws MyException {
		int grade = calculation(score);// 把计算的等级赋值给过度变量
		// For example, 2500 gives grade 4 and "Lv4".
		String grade1 = grade2(grade);// 根据当前计算的等级获取等级文字
		return grade1;
	}
}
