// Stands in for the player at the device: reads typed lines from a file or the terminal and drives FrogHost (the start, ./play).
package com.fenriza.frogracegl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Play {

	static final String USAGE = "tap X Y | drag X1 Y1 X2 Y2 | spread X Y | key back|CODE | tilt X Y Z | pause | resume"
			+ " | network on|off | wait MS | waitfor TEXT (until the status shows TEXT, 120 s at most) | quit";
	static final long WAITFOR_MS = 120000;

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("play.input", args[0]);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (System.getProperty("play.done") == null)
				System.out.println("[host] the game ended the process");
		}));
		Result r = new JUnitCore().run(Request.method(Play.class, "play"));
		for (Failure f : r.getFailures())
			System.err.println(f.getTrace());
		System.setProperty("play.done", "1");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		ShadowLog.stream = System.out;
		String file = System.getProperty("play.input");
		BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = in.readLine()) != null;)
					lines.add(l);
			} catch (IOException e) {
				System.out.println("[host] input: " + e);
			}
			lines.add("quit");
		}, "input");
		reader.setDaemon(true);

		FrogHost host = new FrogHost().start();
		System.out.println("[host] score server at " + host.server.url() + "; " + USAGE);
		System.out.println("[status] " + host.status());
		reader.start();
		for (;;) {
			String line = lines.poll();
			if (line == null) {
				host.frame(); // the device runs on while the player thinks
				opened(host);
				continue;
			}
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			if (line.equals("quit"))
				break;
			try {
				if (!command(host, line.split("\\s+")))
					System.out.println("[host] ? " + USAGE);
			} catch (NumberFormatException e) {
				System.out.println("[host] ? " + USAGE);
			}
			opened(host);
			System.out.println("[status] " + host.status());
		}
		host.stop();
	}

	// The other apps that the game opened (the store page of the rate buttons).
	static void opened(FrogHost host) {
		for (Intent i; (i = shadowOf(host.activity).getNextStartedActivity()) != null;)
			System.out.println("[host] opened: " + i.getData());
	}

	static boolean command(FrogHost host, String[] w) {
		switch (w[0]) {
		case "tap":
			if (w.length != 3)
				return false;
			host.tap(f(w[1]), f(w[2]));
			return true;
		case "drag":
			if (w.length != 5)
				return false;
			host.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
			return true;
		case "spread":
			if (w.length != 3)
				return false;
			host.spread(f(w[1]), f(w[2]));
			return true;
		case "key":
			if (w.length != 2)
				return false;
			int code = w[1].matches("\\d+") ? Integer.parseInt(w[1])
					: KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase());
			if (code == KeyEvent.KEYCODE_UNKNOWN)
				return false;
			host.key(code);
			return true;
		case "tilt":
			if (w.length != 4)
				return false;
			if (!host.tilt(f(w[1]), f(w[2]), f(w[3])))
				System.out.println("[host] no accelerometer listener is registered");
			return true;
		case "pause":
			if (w.length != 1)
				return false;
			host.pause();
			return true;
		case "resume":
			if (w.length != 1)
				return false;
			host.resume();
			return true;
		case "network":
			if (w.length != 2 || !w[1].matches("on|off"))
				return false;
			host.network(w[1].equals("on"));
			return true;
		case "wait":
			if (w.length != 2)
				return false;
			host.runFor(Long.parseLong(w[1]));
			return true;
		case "waitfor":
			if (w.length < 2)
				return false;
			String text = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
			if (!host.runUntil(() -> host.status().contains(text), WAITFOR_MS))
				System.out.println("[host] not seen in " + WAITFOR_MS / 1000 + " s: " + text);
			return true;
		}
		return false;
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}
}
