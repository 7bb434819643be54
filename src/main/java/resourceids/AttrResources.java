/*
 * Holds numeric attribute resource IDs as public static int fields of an abstract class, read
 * through the class name. The fields are not final, so they are not compile-time constants: they
 * cannot serve as switch case labels, and code can reassign them at run time.
 */
package resourceids;

public abstract class AttrResources {
  /**
   * Values ascend in two runs, attrSixteen through attrThirtyOne and then attrOne through
   * attrTwentyFiveB, with every value in the first run larger than any in the second, so the names
   * do not follow numeric order.
   */
  public static int
      attrSixteen = 2130968985,
      attrSeventeen = 2130969124,
      attrEighteen = 2130969141,
      attrNineteen = 2130969287,
      attrTwenty = 2130969288,
      attrTwentyOne = 2130969449,
      attrTwentyTwo = 2130969471,
      attrTwentyThree = 2130969496,
      attrTwentyFour = 2130969498,
      attrTwentyFive = 2130969519,
      attrTwentySix = 2130969524,
      attrTwentySeven = 2130969572,
      attrTwentyEight = 2130969624,
      attrTwentyNine = 2130969700,
      attrThirty = 2130969755,
      attrThirtyOne = 2130969756,
      attrOne = 2130968578,
      attrTwo = 2130968579,
      attrThree = 2130968581,
      attrFour = 2130968585,
      attrFive = 2130968586,
      attrSix = 2130968600,
      attrSeven = 2130968604,
      attrEight = 2130968607,
      attrNine = 2130968608,
      attrTen = 2130968622,
      attrEleven = 2130968623,
      attrTwelve = 2130968624,
      attrThirteen = 2130968644,
      attrFourteen = 2130968730,
      attrFifteen = 2130968748,
      attrFifteenB = 2130968759,
      attrSixteenB = 2130968809,
      attrSeventeenB = 2130968811,
      attrEighteenB = 2130968813,
      attrNineteenB = 2130968814,
      attrTwentyB = 2130968815,
      attrTwentyOneB = 2130968841,
      attrTwentyTwoB = 2130968865,
      attrTwentyThreeB = 2130968948,
      attrTwentyFourB = 2130968973,
      attrTwentyFiveB = 2130968977;
}
