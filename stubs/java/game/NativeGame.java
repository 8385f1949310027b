package game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the native game's stand-in (stubs/native/game.c): the library hands each call that the game
 * receives here, as text such as "FacebookX.nativeOnLogin(1)", to be recorded and printed.
 */
public final class NativeGame
{
	public static final List<String>	calls	= new CopyOnWriteArrayList<String>();

	static void record(String kCall)
	{
		calls.add(kCall);
		System.out.println("game received " + kCall);
	}
}
