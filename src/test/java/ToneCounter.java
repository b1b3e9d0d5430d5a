/*
 * Audio mixer provider for the tests, offering one mixer built as a dynamic proxy. Its getLine
 * hands out proxies acting as SourceDataLine, and opening lines raises the shared tones count the
 * tone test reads.
 */
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/** The tests' audio output: a mixer whose lines count the tones opened on them. */
public final class ToneCounter extends MixerProvider {

	/**
	 * Atomic, so opens from any thread are counted before the test reads the count.
	 */
	static final AtomicInteger tones = new AtomicInteger();

	/**
	 * Anonymous subclass because Mixer.Info's constructor is protected.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("ToneCounter", "tests", "counts tones", "1") {
	};

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		return (Mixer) counting(Mixer.class);
	}

	private static Object counting(Class<?> type) {
		// Each open call on a proxy made here counts one tone; other calls get TRUE, 0 or null by
		// return type.
		return Proxy.newProxyInstance(ToneCounter.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getLine":
				return counting(SourceDataLine.class);
			case "open":
				tones.incrementAndGet();
				return null;
			}
			Class<?> result = method.getReturnType();
			return result == boolean.class ? Boolean.TRUE : result == int.class ? Integer.valueOf(0) : null;
		});
	}
}
