package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A worker that runs the tasks it is given, one at a time in order; quit() ends it.
 */
final class LoaderThread extends Thread {

	private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	LoaderThread() {
		setDaemon(true);
	}

	final void enqueue(Runnable task) {
		tasks.add(task);
	}

	final void quit() {
		interrupt();
	}

	@Override
	public final void run() {
		try {
			while (true)
				tasks.take().run();
		} catch (InterruptedException e) {
			// quit
		}
	}
}
