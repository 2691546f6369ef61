// Stand-in for the jPCT-AE 3D engine's util package (outside code the game does not have): memory tidying; does nothing.
package com.threed.jpct.util;

public class MemoryHelper {
	public static void compact() {
	}
}
