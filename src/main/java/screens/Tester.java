/*
 * Static fields shared by TestActivity's copy demonstration button.
 */
package screens;

class Tester {
	public static String FirstAge;
	public static String SecondAge;
	public static Person First;
	public static Person Second;
}
