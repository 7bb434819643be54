/*
 * Holds numeric string resource IDs as non-final static int fields, read by name.
 */
package resourceids;

public abstract class StringResources {
  public static int
      stringOne = 2131951620,
      stringTwo = 2131951834,
      stringThree = 2131952190,
      stringFour = 2131952202,
      stringFive = 2131952203;
}
