package css.device.common.util;

/**
 * A thread that calls its target's alarmCall once, after the delay.
 */
public class Alarm extends Thread {

	private final long m_delay;
	private final Alarmable m_target;

	public Alarm(long delayMillis, Alarmable target) {
		m_delay = delayMillis;
		m_target = target;
		// A daemon, so an alarm still sleeping never keeps the JVM from exiting.
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(m_delay);
		} catch (InterruptedException e) {
			// An interrupt during the delay cancels the alarm: alarmCall is then never made.
			return;
		}
		m_target.alarmCall(this);
	}
}
