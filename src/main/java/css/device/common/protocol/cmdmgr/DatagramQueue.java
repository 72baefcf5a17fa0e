package css.device.common.protocol.cmdmgr;

import css.core.service.NotFoundException;
import css.core.util.CssConstants;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.util.Vector;

import pnm.util.Audit;

/**
 * Title: DatagramQueue.java
 * Description:
 *		This class queues the datagrams destined to the each port.
 */
public class  DatagramQueue implements Runnable, CssConstants, CmdMgrConstants,
                                       DeviceConstants,
                                       DeviceErrorCodes {

	//Vector that stores all the outgoing datagrams
	private Vector m_datagrams;
	private Vector m_realTimedatagrams;
        private boolean m_isActive = true;
	// reference to command manager
	private CmdManager m_manager;

	/**
	 * Holds two queues: real-time datagrams, which run() hands to their sessions, and ordinary
	 * replies, which callers poll with getReplyIfAvailable.
	 */
	public DatagramQueue(CmdManager cmgr) {

		Audit.audit(1011, toString(), "Enter Constructor of DatagramQueue");
		m_datagrams = new Vector();
		m_realTimedatagrams = new Vector();
		m_manager = cmgr;
		Audit.audit(1012, toString(), "Exit Constructor of DatagramQueue Class");

	}

	/**
         * This method waits for real time datagrams and passes each one
         * to the protocol of its session.
	 */

	public void run() {
		Protocol ref_Protocol;

                while ( m_isActive ) {

                   synchronized ( this ) {
                      try {
                         // The thread waits only while the queue is empty and it is active, so a
                         // datagram added or a termination asked before the wait is not missed.
                         while (m_isActive && m_realTimedatagrams.isEmpty()) this.wait();
                      }
                      catch (InterruptedException e) {
                         Audit.audit(1001, toString(), "sendDatagram:Wait timer expired. "+e);
                      }
                      catch (IllegalMonitorStateException e) {
                         Audit.audit(1001, toString(), "sendDatagram:Current thread is not the owner of the object's monitor. "+e);
                      }
                   }

                   // The emptiness check is made without the lock. If another thread empties the
                   // queue first, elementAt(0) throws ArrayIndexOutOfBoundsException, which is
                   // caught below.
                   while (!m_realTimedatagrams.isEmpty()) {
                      try {
                         // Since real time status queue is global for all the sessions
                         // get the top of the queue and send it to corresponding session's protocol instance.
                         int sessionID=0;

                         Datagram dg  = null;

                         synchronized(this) {
                         dg = (Datagram) m_realTimedatagrams.elementAt(0);
                         m_realTimedatagrams.removeElementAt(0);
                         }

                         sessionID    = dg.getSessionID();

                         // The session is looked up by ID when the datagram is handled. If the
                         // session is already gone, the datagram is dropped and only logged.
                         ref_Protocol = m_manager.getDeviceSessions().getProtocolHandle(sessionID);

                         // reply at protocol level
                         ref_Protocol.reply(dg);
                      }
                      catch ( ArrayIndexOutOfBoundsException ex) {
                         Audit.audit(1002, toString(), "Array Index out of bounds in m_datagrams. "+ex);
                      }
                      catch(NotFoundException nfe) {
                         Audit.audit(1002, toString(), "CmdManager:doOperation: "+
                                   "Can't find protocol handle from session id.");
                      }

                   } // end inner while
				} // end while ( m_isActive )
	}

	/**
	 * Default implementation of addDatagram .
	 * This function is synchronized on this queue.
	 *
	 * @param dgram the datagram to be added
	 * @return 0 if successful
	 */
	public int addDatagram( Datagram dgram ) {

		int status = 0;
                short flags = dgram.getSessionFlags();

		synchronized(this) {
		// check to see if this is a real time status.
                if ( (flags & 1)!=0) {
                   m_realTimedatagrams.addElement(dgram);

                  try {
                      this.notify();
                   }
                   catch(IllegalMonitorStateException e){
                      Audit.audit(1001, toString(), "sendDatagram:Current thread is not the owner of the object's monitor. "+e);
                      // A notify that fails gives -5, but the datagram stays queued.
                      status = -5;
                   }

		} else
		  m_datagrams.addElement( dgram );

		} // End synchronized

		return status;
	}



	/**
	 * This method stops the queue thread and clears both queues
	 */
	public void terminateQueueThread() {

                // The flag and clears are set before the notify, so the woken thread leaves its
                // loop and does not run on an empty queue.
                m_isActive = false;
                m_datagrams.clear();
                m_realTimedatagrams.clear();
                synchronized ( this ) {
                   try {
	              this.notify();
	           }
                   catch ( IllegalMonitorStateException imse ) {
                      Audit.audit(1001, toString(),
                                       "terminateQueueThread:Current thread is not the owner of the object's monitor. " + imse );
                   }
                }
	}

	/**
	 * This method is used to check for  any waiting replies from dev.
	 */
	public Datagram getReplyIfAvailable() {

		Datagram reply;
		synchronized(this) {
		// Replies are returned first in, first out. Null means none is waiting.
		if ( ! m_datagrams.isEmpty() ) {
			 reply = (Datagram)m_datagrams.elementAt(0);
			 m_datagrams.removeElementAt(0);
			 return reply;
		}
		}
		return null;

	}

	/**
	 * This method is used clear any pending replies from dev.
	 */
	public void clearReplyQueue() {
            synchronized(this) {
            m_datagrams.clear();
		}
	}
}
