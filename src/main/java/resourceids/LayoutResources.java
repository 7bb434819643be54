/*
 * Holds numeric layout resource IDs as non-final static int fields of an abstract class, read by
 * name and reassignable at run time.
 */
package resourceids;

public abstract class LayoutResources {
  /**
   * Values rise in declared order with gaps, and layoutTwenty lies far beyond the rest.
   */
  public static int layoutOne = 2131492864,
      layoutTwo = 2131492866,
      layoutThree = 2131492867,
      layoutFour = 2131492869,
      layoutFive = 2131492875,
      layoutSix = 2131492876,
      layoutSeven = 2131492877,
      layoutEight = 2131492878,
      layoutNine = 2131492879,
      layoutTen = 2131492880,
      layoutEleven = 2131492881,
      layoutTwelve = 2131492882,
      layoutThirteen = 2131492883,
      layoutFourteen = 2131492885,
      layoutFifteen = 2131492886,
      layoutSixteen = 2131492887,
      layoutSeventeen = 2131492888,
      layoutEighteen = 2131492889,
      layoutNineteen = 2131492891,
      layoutTwenty = 2131493039;
}
