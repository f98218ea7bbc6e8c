package com.galrolia.utils.fx;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** Starts the JavaFX toolkit once and runs test code on its thread. */
public final class Fx {

	static {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
			// Started by an earlier test class
		}
		Platform.setImplicitExit(false);
	}

	private Fx() {
	}

	public static <T> T call(Callable<T> callable) {
		CompletableFuture<T> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				future.complete(callable.call());
			} catch (Throwable t) {
				future.completeExceptionally(t);
			}
		});
		try {
			return future.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
	}

	public interface FxRunnable {
		void run() throws Exception;
	}

	public static void run(FxRunnable runnable) {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Lets queued FX work and pulses run. */
	public static void waitFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		run(() -> {});
	}
}
