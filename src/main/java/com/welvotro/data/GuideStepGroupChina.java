/*
 * Fills a caller-supplied list with a fixed, ordered run of 100 GuideStep entries, drawn from the
 * string resources guide_2_setp_1 through guide_2_setp_100. setup first empties the list and then
 * appends the entries one by one, so an entry's list position is its step index and the order of
 * the add calls is the order callers see. Each entry pairs two name strings, where the short name
 * is the long name plus "_s", with three R.string ids stored as nameTw, nameEn and nameJp.
 * Seventeen entries, named path2_pic_NN, carry a non-null string in info, and every other entry
 * passes null. The holder field of each new GuideStep is not set here, and the class keeps no
 * state between calls.
 */
package com.welvotro.data;

import com.pellavel.npm.insight.R;

import java.util.ArrayList;

/**
 * Has no fields, so one instance can serve any number of setup calls. The only data it changes is
 * the list it is given.
 */
public class GuideStepGroupChina implements GuideStepGroup {

	/**
	 * Replaces the list's whole content rather than merging into it. After return, steps.size() is
	 * 100 whatever the list held before; for example, a list holding 3 old entries ends with the
	 * 100 new ones. steps must not be null, because the first call on it would throw
	 * NullPointerException.
	 */
	@Override
	public void setup(final ArrayList<GuideStep> steps) {
		// Clearing first keeps repeated calls from piling up copies. Without it, a second call
		// would leave 200 entries, and indexes from 100 up would repeat the route from its first
		// step.
		steps.clear();

		// Index 0. The constructor takes the short name, the long name, the ids for nameTw, nameEn
		// and nameJp in that order, and last the value kept in info. Swapping the first two
		// arguments would swap small and large for the step.
		steps.add(new GuideStep("path2_01_1f_s", "path2_01_1f",
				R.string.guide_2_setp_1, R.string.guide_2_setp_1_en, R.string.guide_2_setp_1_jp, null));
		
		// The name suffix changes from _1f to _2f here. This method never reads the suffix: it is
		// only part of the strings stored in small and large.
		steps.add(new GuideStep("path2_02_2f_s", "path2_02_2f",
				R.string.guide_2_setp_2, R.string.guide_2_setp_2_en, R.string.guide_2_setp_2_jp, null));
		
		steps.add(new GuideStep("path2_03_2f_s", "path2_03_2f",
				R.string.guide_2_setp_3, R.string.guide_2_setp_3_en, R.string.guide_2_setp_3_jp, null));
		
		steps.add(new GuideStep("path2_04_3f_s", "path2_04_3f",
				R.string.guide_2_setp_4, R.string.guide_2_setp_4_en, R.string.guide_2_setp_4_jp, null));
		
		// Index 4 pairs path2_05 with guide_2_setp_5. The number after path2_ matches the resource
		// number only this far.
		steps.add(new GuideStep("path2_05_301_s", "path2_05_301",
				R.string.guide_2_setp_5, R.string.guide_2_setp_5_en, R.string.guide_2_setp_5_jp, null));
		
		steps.add(new GuideStep("path2_06_301_s", "path2_06_301",
				R.string.guide_2_setp_6, R.string.guide_2_setp_6_en, R.string.guide_2_setp_6_jp, null));
		
		// First entry with a non-null info, at index 6 with guide_2_setp_7. Pic entries use their
		// own path2_pic_NN counter, so this one carries 01 in its name. Code that reads info for a
		// step must expect null on most entries.
		steps.add(new GuideStep("path2_pic_01_s", "path2_pic_01",
				R.string.guide_2_setp_7, R.string.guide_2_setp_7_en, R.string.guide_2_setp_7_jp, "C1A000651N000000000"));
		
		// The path2 counter picks up at 07 after the pic entry, while the resource number has
		// moved on to 8. From here the two counts differ by one, so a step index cannot be worked
		// out from the name.
		steps.add(new GuideStep("path2_07_301_s", "path2_07_301",
				R.string.guide_2_setp_8, R.string.guide_2_setp_8_en, R.string.guide_2_setp_8_jp, null));
		
		steps.add(new GuideStep("path2_08_301_s", "path2_08_301",
				R.string.guide_2_setp_9, R.string.guide_2_setp_9_en, R.string.guide_2_setp_9_jp, null));
		
		steps.add(new GuideStep("path2_09_302_s", "path2_09_302",
				R.string.guide_2_setp_10, R.string.guide_2_setp_10_en, R.string.guide_2_setp_10_jp, null));
		
		steps.add(new GuideStep("path2_10_302_s", "path2_10_302",
				R.string.guide_2_setp_11, R.string.guide_2_setp_11_en, R.string.guide_2_setp_11_jp, null));
		
		// Second pic entry, index 11. Each pic entry widens the gap between the path2 counter and
		// the resource number by one. Before it, path2_10 pairs with guide_2_setp_11; after it,
		// path2_11 pairs with guide_2_setp_13.
		steps.add(new GuideStep("path2_pic_02_s", "path2_pic_02",
				R.string.guide_2_setp_12, R.string.guide_2_setp_12_en, R.string.guide_2_setp_12_jp, "K1C002103N000000000"));
		
		steps.add(new GuideStep("path2_11_302_s", "path2_11_302",
				R.string.guide_2_setp_13, R.string.guide_2_setp_13_en, R.string.guide_2_setp_13_jp, null));
		
		steps.add(new GuideStep("path2_12_302_s", "path2_12_302",
				R.string.guide_2_setp_14, R.string.guide_2_setp_14_en, R.string.guide_2_setp_14_jp, null));
		
		// The suffix changes to _304 while the run continues. Entries are grouped only by where
		// they sit in the list, not by any field.
		steps.add(new GuideStep("path2_13_304_s", "path2_13_304",
				R.string.guide_2_setp_15, R.string.guide_2_setp_15_en, R.string.guide_2_setp_15_jp, null));
		
		steps.add(new GuideStep("path2_14_304_s", "path2_14_304",
				R.string.guide_2_setp_16, R.string.guide_2_setp_16_en, R.string.guide_2_setp_16_jp, null));
		
		steps.add(new GuideStep("path2_15_304_s", "path2_15_304",
				R.string.guide_2_setp_17, R.string.guide_2_setp_17_en, R.string.guide_2_setp_17_jp, null));
		
		steps.add(new GuideStep("path2_16_304_s", "path2_16_304",
				R.string.guide_2_setp_18, R.string.guide_2_setp_18_en, R.string.guide_2_setp_18_jp, null));
		
		// Third pic entry, at index 18 with guide_2_setp_19. Like every path2_pic_NN entry here,
		// it passes a non-null last argument.
		steps.add(new GuideStep("path2_pic_03_s", "path2_pic_03",
				R.string.guide_2_setp_19, R.string.guide_2_setp_19_en, R.string.guide_2_setp_19_jp, "C1F000005N000000000"));
		
		steps.add(new GuideStep("path2_17_304_s", "path2_17_304",
				R.string.guide_2_setp_20, R.string.guide_2_setp_20_en, R.string.guide_2_setp_20_jp, null));
		
		steps.add(new GuideStep("path2_18_304_s", "path2_18_304",
				R.string.guide_2_setp_21, R.string.guide_2_setp_21_en, R.string.guide_2_setp_21_jp, null));
		
		steps.add(new GuideStep("path2_19_304_s", "path2_19_304",
				R.string.guide_2_setp_22, R.string.guide_2_setp_22_en, R.string.guide_2_setp_22_jp, null));
		
		// Fourth pic entry, at index 22 with guide_2_setp_23. It sits four places after the
		// previous one, and the spacing between pic entries varies across the list.
		steps.add(new GuideStep("path2_pic_04_s", "path2_pic_04",
				R.string.guide_2_setp_23, R.string.guide_2_setp_23_en, R.string.guide_2_setp_23_jp, "K1G000160N000000000"));
		
		steps.add(new GuideStep("path2_20_304_s", "path2_20_304",
				R.string.guide_2_setp_24, R.string.guide_2_setp_24_en, R.string.guide_2_setp_24_jp, null));
		
		steps.add(new GuideStep("path2_21_304_s", "path2_21_304",
				R.string.guide_2_setp_25, R.string.guide_2_setp_25_en, R.string.guide_2_setp_25_jp, null));
		
		// The suffix changes to _306, which the next 28 entries keep, up to path2_41.
		steps.add(new GuideStep("path2_22_306_s", "path2_22_306",
				R.string.guide_2_setp_26, R.string.guide_2_setp_26_en, R.string.guide_2_setp_26_jp, null));
		
		steps.add(new GuideStep("path2_23_306_s", "path2_23_306",
				R.string.guide_2_setp_27, R.string.guide_2_setp_27_en, R.string.guide_2_setp_27_jp, null));
		
		steps.add(new GuideStep("path2_24_306_s", "path2_24_306",
				R.string.guide_2_setp_28, R.string.guide_2_setp_28_en, R.string.guide_2_setp_28_jp, null));
		
		steps.add(new GuideStep("path2_25_306_s", "path2_25_306",
				R.string.guide_2_setp_29, R.string.guide_2_setp_29_en, R.string.guide_2_setp_29_jp, null));
		
		steps.add(new GuideStep("path2_26_306_s", "path2_26_306",
				R.string.guide_2_setp_30, R.string.guide_2_setp_30_en, R.string.guide_2_setp_30_jp, null));
		
		// Fifth pic entry, at index 30 with guide_2_setp_31.
		steps.add(new GuideStep("path2_pic_05_s", "path2_pic_05",
				R.string.guide_2_setp_31, R.string.guide_2_setp_31_en, R.string.guide_2_setp_31_jp, "K1C002100N000000000"));
		
		steps.add(new GuideStep("path2_27_306_s", "path2_27_306",
				R.string.guide_2_setp_32, R.string.guide_2_setp_32_en, R.string.guide_2_setp_32_jp, null));
		
		steps.add(new GuideStep("path2_28_306_s", "path2_28_306",
				R.string.guide_2_setp_33, R.string.guide_2_setp_33_en, R.string.guide_2_setp_33_jp, null));
		
		// Sixth pic entry, at index 33. Only two plain entries separate it from the fifth.
		steps.add(new GuideStep("path2_pic_06_s", "path2_pic_06",
				R.string.guide_2_setp_34, R.string.guide_2_setp_34_en, R.string.guide_2_setp_34_jp, "K1C002789N000000000"));
		
		steps.add(new GuideStep("path2_29_306_s", "path2_29_306",
				R.string.guide_2_setp_35, R.string.guide_2_setp_35_en, R.string.guide_2_setp_35_jp, null));
		
		steps.add(new GuideStep("path2_30_306_s", "path2_30_306",
				R.string.guide_2_setp_36, R.string.guide_2_setp_36_en, R.string.guide_2_setp_36_jp, null));
		
		steps.add(new GuideStep("path2_31_306_s", "path2_31_306",
				R.string.guide_2_setp_37, R.string.guide_2_setp_37_en, R.string.guide_2_setp_37_jp, null));
		
		// Seventh pic entry, at index 37 with guide_2_setp_38. The next plain name is path2_33,
		// not path2_32. Name numbers do not run without gaps, so only list position gives a step's
		// index.
		steps.add(new GuideStep("path2_pic_07_s", "path2_pic_07",
				R.string.guide_2_setp_38, R.string.guide_2_setp_38_en, R.string.guide_2_setp_38_jp, "K1C003698N000000000"));
		
		steps.add(new GuideStep("path2_33_306_s", "path2_33_306",
				R.string.guide_2_setp_39, R.string.guide_2_setp_39_en, R.string.guide_2_setp_39_jp, null));
		
		steps.add(new GuideStep("path2_34_306_s", "path2_34_306",
				R.string.guide_2_setp_40, R.string.guide_2_setp_40_en, R.string.guide_2_setp_40_jp, null));
		
		steps.add(new GuideStep("path2_35_306_s", "path2_35_306",
				R.string.guide_2_setp_41, R.string.guide_2_setp_41_en, R.string.guide_2_setp_41_jp, null));
		
		// Eighth pic entry, at index 41 with guide_2_setp_42.
		steps.add(new GuideStep("path2_pic_08_s", "path2_pic_08",
				R.string.guide_2_setp_42, R.string.guide_2_setp_42_en, R.string.guide_2_setp_42_jp, "K1C002171N000000000"));
		
		steps.add(new GuideStep("path2_36_306_s", "path2_36_306",
				R.string.guide_2_setp_43, R.string.guide_2_setp_43_en, R.string.guide_2_setp_43_jp, null));
		
		steps.add(new GuideStep("path2_37_306_s", "path2_37_306",
				R.string.guide_2_setp_44, R.string.guide_2_setp_44_en, R.string.guide_2_setp_44_jp, null));
		
		// Ninth pic entry, at index 44 with guide_2_setp_45.
		steps.add(new GuideStep("path2_pic_09_s", "path2_pic_09",
				R.string.guide_2_setp_45, R.string.guide_2_setp_45_en, R.string.guide_2_setp_45_jp, "K1C002842N000000000"));
		
		steps.add(new GuideStep("path2_38_306_s", "path2_38_306",
				R.string.guide_2_setp_46, R.string.guide_2_setp_46_en, R.string.guide_2_setp_46_jp, null));
		
		steps.add(new GuideStep("path2_39_306_s", "path2_39_306",
				R.string.guide_2_setp_47, R.string.guide_2_setp_47_en, R.string.guide_2_setp_47_jp, null));
		
		steps.add(new GuideStep("path2_40_306_s", "path2_40_306",
				R.string.guide_2_setp_48, R.string.guide_2_setp_48_en, R.string.guide_2_setp_48_jp, null));
		
		steps.add(new GuideStep("path2_41_306_s", "path2_41_306",
				R.string.guide_2_setp_49, R.string.guide_2_setp_49_en, R.string.guide_2_setp_49_jp, null));
		
		// The suffix changes to _305 for the next block of entries.
		steps.add(new GuideStep("path2_42_305_s", "path2_42_305",
				R.string.guide_2_setp_50, R.string.guide_2_setp_50_en, R.string.guide_2_setp_50_jp, null));
		
		steps.add(new GuideStep("path2_43_305_s", "path2_43_305",
				R.string.guide_2_setp_51, R.string.guide_2_setp_51_en, R.string.guide_2_setp_51_jp, null));
		
		steps.add(new GuideStep("path2_44_305_s", "path2_44_305",
				R.string.guide_2_setp_52, R.string.guide_2_setp_52_en, R.string.guide_2_setp_52_jp, null));
		
		steps.add(new GuideStep("path2_45_305_s", "path2_45_305",
				R.string.guide_2_setp_53, R.string.guide_2_setp_53_en, R.string.guide_2_setp_53_jp, null));
		
		steps.add(new GuideStep("path2_46_305_s", "path2_46_305",
				R.string.guide_2_setp_54, R.string.guide_2_setp_54_en, R.string.guide_2_setp_54_jp, null));
		
		// Tenth pic entry, at index 54 with guide_2_setp_55.
		steps.add(new GuideStep("path2_pic_10_s", "path2_pic_10",
				R.string.guide_2_setp_55, R.string.guide_2_setp_55_en, R.string.guide_2_setp_55_jp, "B1A000090N000000000"));
		
		steps.add(new GuideStep("path2_47_305_s", "path2_47_305",
				R.string.guide_2_setp_56, R.string.guide_2_setp_56_en, R.string.guide_2_setp_56_jp, null));
		
		// Eleventh pic entry, at index 56. Only one plain entry separates it from the tenth.
		steps.add(new GuideStep("path2_pic_11_s", "path2_pic_11",
				R.string.guide_2_setp_57, R.string.guide_2_setp_57_en, R.string.guide_2_setp_57_jp, "K1A002382N000000000"));
		
		steps.add(new GuideStep("path2_48_305_s", "path2_48_305",
				R.string.guide_2_setp_58, R.string.guide_2_setp_58_en, R.string.guide_2_setp_58_jp, null));
		
		steps.add(new GuideStep("path2_49_305_s", "path2_49_305",
				R.string.guide_2_setp_59, R.string.guide_2_setp_59_en, R.string.guide_2_setp_59_jp, null));
		
		steps.add(new GuideStep("path2_50_305_s", "path2_50_305",
				R.string.guide_2_setp_60, R.string.guide_2_setp_60_en, R.string.guide_2_setp_60_jp, null));
		
		steps.add(new GuideStep("path2_51_305_s", "path2_51_305",
				R.string.guide_2_setp_61, R.string.guide_2_setp_61_en, R.string.guide_2_setp_61_jp, null));
		
		// Here the suffix goes back to _3f, the last entry with it, followed by two _2f entries
		// and then _201.
		steps.add(new GuideStep("path2_53_3f_s", "path2_53_3f",
				R.string.guide_2_setp_62, R.string.guide_2_setp_62_en, R.string.guide_2_setp_62_jp, null));
		
		steps.add(new GuideStep("path2_54_2f_s", "path2_54_2f",
				R.string.guide_2_setp_63, R.string.guide_2_setp_63_en, R.string.guide_2_setp_63_jp, null));
		
		steps.add(new GuideStep("path2_55_2f_s", "path2_55_2f",
				R.string.guide_2_setp_64, R.string.guide_2_setp_64_en, R.string.guide_2_setp_64_jp, null));
		
		steps.add(new GuideStep("path2_56_201_s", "path2_56_201",
				R.string.guide_2_setp_65, R.string.guide_2_setp_65_en, R.string.guide_2_setp_65_jp, null));
		
		steps.add(new GuideStep("path2_57_201_s", "path2_57_201",
				R.string.guide_2_setp_66, R.string.guide_2_setp_66_en, R.string.guide_2_setp_66_jp, null));
		
		// Twelfth pic entry, at index 66 with guide_2_setp_67.
		steps.add(new GuideStep("path2_pic_12_s", "path2_pic_12",
				R.string.guide_2_setp_67, R.string.guide_2_setp_67_en, R.string.guide_2_setp_67_jp, "A1B000434N000000000"));
		
		steps.add(new GuideStep("path2_58_201_s", "path2_58_201",
				R.string.guide_2_setp_68, R.string.guide_2_setp_68_en, R.string.guide_2_setp_68_jp, null));
		
		// The suffix changes to _207 for three entries, then to _205.
		steps.add(new GuideStep("path2_59_207_s", "path2_59_207",
				R.string.guide_2_setp_69, R.string.guide_2_setp_69_en, R.string.guide_2_setp_69_jp, null));
		
		steps.add(new GuideStep("path2_60_207_s", "path2_60_207",
				R.string.guide_2_setp_70, R.string.guide_2_setp_70_en, R.string.guide_2_setp_70_jp, null));
		
		steps.add(new GuideStep("path2_62_207_s", "path2_62_207",
				R.string.guide_2_setp_71, R.string.guide_2_setp_71_en, R.string.guide_2_setp_71_jp, null));
		
		steps.add(new GuideStep("path2_63_205_s", "path2_63_205",
				R.string.guide_2_setp_72, R.string.guide_2_setp_72_en, R.string.guide_2_setp_72_jp, null));
		
		// Thirteenth pic entry, at index 72 with guide_2_setp_73.
		steps.add(new GuideStep("path2_pic_13_s", "path2_pic_13",
				R.string.guide_2_setp_73, R.string.guide_2_setp_73_en, R.string.guide_2_setp_73_jp, "K1B004923N000000000"));	
		
		steps.add(new GuideStep("path2_64_205_s", "path2_64_205",
				R.string.guide_2_setp_74, R.string.guide_2_setp_74_en, R.string.guide_2_setp_74_jp, null));
	
		steps.add(new GuideStep("path2_66_205_s", "path2_66_205",
				R.string.guide_2_setp_75, R.string.guide_2_setp_75_en, R.string.guide_2_setp_75_jp, null));
		
		steps.add(new GuideStep("path2_67_205_s", "path2_67_205",
				R.string.guide_2_setp_76, R.string.guide_2_setp_76_en, R.string.guide_2_setp_76_jp, null));
		
		steps.add(new GuideStep("path2_69_205_s", "path2_69_205",
				R.string.guide_2_setp_77, R.string.guide_2_setp_77_en, R.string.guide_2_setp_77_jp, null));
		
		// Fourteenth pic entry, at index 77 with guide_2_setp_78.
		steps.add(new GuideStep("path2_pic_14_s", "path2_pic_14",
				R.string.guide_2_setp_78, R.string.guide_2_setp_78_en, R.string.guide_2_setp_78_jp, "K1B012547N000000000"));
	
		steps.add(new GuideStep("path2_70_205_s", "path2_70_205",
				R.string.guide_2_setp_79, R.string.guide_2_setp_79_en, R.string.guide_2_setp_79_jp, null));
		
		steps.add(new GuideStep("path2_72_205_s", "path2_72_205",
				R.string.guide_2_setp_80, R.string.guide_2_setp_80_en, R.string.guide_2_setp_80_jp, null));
		
		steps.add(new GuideStep("path2_73_205_s", "path2_73_205",
				R.string.guide_2_setp_81, R.string.guide_2_setp_81_en, R.string.guide_2_setp_81_jp, null));
		
		// Fifteenth pic entry, at index 81 with guide_2_setp_82.
		steps.add(new GuideStep("path2_pic_15_s", "path2_pic_15",
				R.string.guide_2_setp_82, R.string.guide_2_setp_82_en, R.string.guide_2_setp_82_jp, "K1B017048N000000000"));
	
		steps.add(new GuideStep("path2_74_205_s", "path2_74_205",
				R.string.guide_2_setp_83, R.string.guide_2_setp_83_en, R.string.guide_2_setp_83_jp, null));
		
		steps.add(new GuideStep("path2_75_205_s", "path2_75_205",
				R.string.guide_2_setp_84, R.string.guide_2_setp_84_en, R.string.guide_2_setp_84_jp, null));
		
		steps.add(new GuideStep("path2_76_205_s", "path2_76_205",
				R.string.guide_2_setp_85, R.string.guide_2_setp_85_en, R.string.guide_2_setp_85_jp, null));
		
		// The suffix goes back to _2f for the next four entries.
		steps.add(new GuideStep("path2_77_2f_s", "path2_77_2f",
				R.string.guide_2_setp_86, R.string.guide_2_setp_86_en, R.string.guide_2_setp_86_jp, null));
		
		steps.add(new GuideStep("path2_78_2f_s", "path2_78_2f",
				R.string.guide_2_setp_87, R.string.guide_2_setp_87_en, R.string.guide_2_setp_87_jp, null));
	
		steps.add(new GuideStep("path2_80_2f_s", "path2_80_2f",
				R.string.guide_2_setp_88, R.string.guide_2_setp_88_en, R.string.guide_2_setp_88_jp, null));
		
		steps.add(new GuideStep("path2_81_2f_s", "path2_81_2f",
				R.string.guide_2_setp_89, R.string.guide_2_setp_89_en, R.string.guide_2_setp_89_jp, null));
		
		// The _1f suffix returns here, the same suffix as the first entry, followed by _101
		// entries.
		steps.add(new GuideStep("path2_83_1f_s", "path2_83_1f",
				R.string.guide_2_setp_90, R.string.guide_2_setp_90_en, R.string.guide_2_setp_90_jp, null));
		
		steps.add(new GuideStep("path2_85_101_s", "path2_85_101",
				R.string.guide_2_setp_91, R.string.guide_2_setp_91_en, R.string.guide_2_setp_91_jp, null));
	
		steps.add(new GuideStep("path2_86_101_s", "path2_86_101",
				R.string.guide_2_setp_92, R.string.guide_2_setp_92_en, R.string.guide_2_setp_92_jp, null));
		
		// Sixteenth pic entry, at index 92 with guide_2_setp_93.
		steps.add(new GuideStep("path2_pic_16_s", "path2_pic_16",
				R.string.guide_2_setp_93, R.string.guide_2_setp_93_en, R.string.guide_2_setp_93_jp, "B1A000117N000000000"));
	
		steps.add(new GuideStep("path2_88_101_s", "path2_88_101",
				R.string.guide_2_setp_94, R.string.guide_2_setp_94_en, R.string.guide_2_setp_94_jp, null));
		
		steps.add(new GuideStep("path2_89_1f_s", "path2_89_1f",
				R.string.guide_2_setp_95, R.string.guide_2_setp_95_en, R.string.guide_2_setp_95_jp, null));
	
		// The suffix changes to _108 for three entries before the last pic entry.
		steps.add(new GuideStep("path2_91_108_s", "path2_91_108",
				R.string.guide_2_setp_96, R.string.guide_2_setp_96_en, R.string.guide_2_setp_96_jp, null));
		
		steps.add(new GuideStep("path2_92_108_s", "path2_92_108",
				R.string.guide_2_setp_97, R.string.guide_2_setp_97_en, R.string.guide_2_setp_97_jp, null));
		
		steps.add(new GuideStep("path2_93_108_s", "path2_93_108",
				R.string.guide_2_setp_98, R.string.guide_2_setp_98_en, R.string.guide_2_setp_98_jp, null));
		
		// Seventeenth and last pic entry, at index 98. These seventeen entries are the only ones
		// whose info is not null.
		steps.add(new GuideStep("path2_pic_17_s", "path2_pic_17",
				R.string.guide_2_setp_99, R.string.guide_2_setp_99_en, R.string.guide_2_setp_99_jp, "B1D000030N000000000"));
	
		// Final entry, at index 99 with guide_2_setp_100. A step added after this line would
		// become index 100 and would need three R.string ids of its own to exist, or the code
		// would not compile.
		steps.add(new GuideStep("path2_94_1f_s", "path2_94_1f",
				R.string.guide_2_setp_100, R.string.guide_2_setp_100_en, R.string.guide_2_setp_100_jp, null));
	}
}
