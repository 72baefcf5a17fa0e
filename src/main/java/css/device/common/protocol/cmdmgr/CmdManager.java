package css.device.common.protocol.cmdmgr;

import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.util.CssConstants;
import css.device.common.service.ScreenManager;
import css.device.common.util.Alarm;
import css.device.common.util.Alarmable;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.util.Vector;

import pnm.util.Audit;

/**
 * Title: CmdManager.java
 * Description: This class manages all simulator sessions and ports.
 *			  Provides doOperation() to get updates for device sessions from
 *			  simulator or main session.
 */

public class CmdManager implements CmdMgrConstants, CssConstants, DeviceConstants, DeviceErrorCodes, Alarmable {
	private final String FILE = "CmdManager";

   /*****
    *  Sessions at the Device (not associated with main table)
    *****/
    DeviceSessions ref_DeviceSessions;

   /*****
    *  Port Information
    *****/
    DevicePorts ref_DevicePorts;

    private Protocol   m_protocol;
    private Alarm      m_alarm;
    private long       m_startResetTime;
    // If some thing goes wrong with reset, restart reset procedure.
    private boolean    m_resetCmdPort=false;

    /**
     * Creates the session and port tables and the protocol handle
     * of the command manager port.
     */
    public CmdManager( Object[][] protocolTable) {

       Audit.audit(1011, FILE, "Enter CmdManager Constructor");
       ref_DeviceSessions = new DeviceSessions();
       ref_DevicePorts    = new DevicePorts();

	   // The command manager's own protocol handle is bound to port 1054, the same port that is
	   // rebuilt in handleCmdMgrPortReset and kept open by closeSessionsOnPort.
	   m_protocol = new Protocol((byte) 0, 1054, (byte) 0,
                                 protocolTable,this, new DataObject());
	   Audit.audit(1012, FILE, "Exit CmdManager Constructor");

    }

    /**
     * Processes updates from all device sessions
     *
     * @param reply dataobject containing return status and user defined data.
     * @return reply dataobject.
     */
    public synchronized DataObject doOperation(DataObject reply) {

       Protocol ref_Protocol ;
	   String sessionName = null;
	   int    status = 0;

       Audit.audit(1011, FILE, "Enter CmdManager.doOperation");

       int reqType = reply.getProtocolKey();

	   // 2015 tears down every port and terminates the port 1054 threads, so no session name is
	   // needed for it.
	   if (reqType == 2015) {
		   destroy();

       }
       else if (reply.getSessionName() == null) {
           // A null session name cannot be routed to a session protocol, so the request ends here
           // with -14.
           status = -14;
		   reply.setError(status);

       }
       else {

		   sessionName = reply.getSessionName();

           /* RST
            * If a restart request comes, assign the return value to status.
            * Set reset flag to be true status is other than 0.
            */
           if (reqType == 2014){
               // if there's error in handling command
               // set flag to true for re-assignment in next time.
               handleCmdMgrPortReset();
               // The port is rebuilt before the restart is sent, so a port left broken by an
               // earlier failure is not reused. A non-zero status marks the port to be rebuilt
               // again on the next request.
               status = m_protocol.restartDevice();
               reply.setError(status);
               if (status!=0){
                   m_resetCmdPort=true;
               }
           }

           /* RST
            * For requests inside the command manager range, check that
            * the header version and target port are what is expected.
            * If anything fails, set m_resetCmdPort to true
            * for re-assignment in next time.
            */
           else if(reqType>=2000 &&
                   reqType<=2049){
               // If it is an inbound request, check the header version first.
               // Otherwise, either restart or reset is sent.
               handleCmdMgrPortReset();
               // Only 2001 to 2004 need both header versions to be 1. A mismatch on byte 5 gives
               // -12 and on byte 6 gives -13, and then the request is not forwarded.
               if (reqType>=2001 &&
                   reqType<=2004){
                   if (m_protocol.getHeaderVersion((byte) 5)!=1){
                       status=-12;
                       reply.setError(status);
                   }
                   else if (m_protocol.getHeaderVersion((byte) 6)!=1){
                       status=-13;
                       reply.setError(status);
                   }
               }

               // If everything is ok, handle the requests.
               if (status==0){
                   reply =m_protocol.doOperation(reply);
                   status= reply.getError();
               }

               // Any failure, whether found locally or returned by the protocol, marks port 1054
               // for rebuild on the next command manager request.
               if (status!=0 || reply.getError()!=0){
                   m_resetCmdPort=true;
               }
           }
           else {

               try {
                   // Requests outside the 2000 to 2049 range go to the session's own protocol.
                   // When the name is unknown, status stays 0 and the reply is returned as it came
                   // in.
                   ref_Protocol = ref_DeviceSessions.getProtocolHandleFromName(sessionName);
                   reply = ref_Protocol.doOperation(reply);
                   status= reply.getError();
               }
               catch ( NotFoundException nfe) {
                   Audit.audit(1002,FILE,
                       "CmdManager:doOperation: "+
                        "Can't find protocol handle from session name. "+
                         "Name="+sessionName);
               }
           }

           /* If the restart/end (for reset) successfully
            * perform some housekeeping
            */

		  if (status==0 && ((reqType == 2014  ) ||
			(reqType == 2009 ) ||
                         (reqType == 2010))) {
			  // Cleanup runs only after a successful restart (2014) or a successful 2009 or 2010.
			  handleRestart();
		  }
       }

	Audit.audit(1012, FILE, "Exit CmdManager.doOperation. Status = "+status);
       return reply;
    }

   /*****
    *
    *****/
    public DeviceSessions getDeviceSessions() {
       Audit.audit(1011, FILE, "Enter CmdManager.getDeviceSessions."+
                    ref_DeviceSessions.dumpDeviceSessions());
       return ref_DeviceSessions;
    }

   /*****
    *
    *****/
    public DevicePorts getDevicePorts() {
       Audit.audit(1011, FILE, "Enter CmdManager.getDevicePorts."+
                    ref_DevicePorts.dumpDevicePorts());
       return ref_DevicePorts;
    }


    /**
     * Sends the given opcode to all sessions on the port, closes them
     * and removes the port from the tables.
     */
    public synchronized void closeSessionsOnPort(int portNum, byte opcode, byte s_opcode) {
      Datagram outDG  = new Datagram();
      Vector   vec    = null;

      //Inform all the " Device Monitor Sessions" that the session is deleted

      outDG.setOpcode(opcode);
      outDG.setSubOpcode(s_opcode);

      vec = ref_DeviceSessions.getProtocolHandlesFromPort(portNum);

      Protocol currentProtocol = null;

      for ( int i = 0; i < vec.size(); i++) {
	     currentProtocol = ( Protocol )vec.elementAt(i);
         // Every session, including the command manager's own, gets the datagram, but only the
         // others are closed. Port 1054 must stay usable.
         currentProtocol.reply(outDG);
         if (!currentProtocol.equals(m_protocol))
             currentProtocol.close();
      }

	    // Clean all the tables for the session that is deleted
	    synchronized(ref_DevicePorts) {
	       ref_DeviceSessions.deletePort(portNum);
	       if (ref_DevicePorts.portExists(portNum)) {
	          // A port entry can hold a count above 1. Entries are deleted until one remains, and
	          // that last one is removed unless it is port 1054.
	          while ( (ref_DevicePorts.getPort(portNum)).getCount()>1)
	             ref_DevicePorts.deletePort(portNum);
           if(portNum!=1054)
	          ref_DevicePorts.deletePort(portNum);
	       }
	    }
    }

    /**
     * This method is called when a simulator shutdown request arrives.
     * Destroys all the threads and sessions for the device
     */


    public void destroy() {

       PortInfo port;
     Vector portVec = null;

       synchronized(ref_DevicePorts){
        // The port list is read under the lock, but the loop below runs without it.
        // closeSessionsOnPort takes the lock again for each port.
        portVec = ref_DevicePorts.getPorts();
        }
        for( int portCount = 0 ;
        portCount < portVec.size() ; portCount++)
	      closeSessionsOnPort(((PortInfo)(portVec.elementAt(portCount))).getPortNumber(), (byte)-1, (byte)-40);
    //Now terminate the simulator port
    synchronized(ref_DevicePorts){
    // After every port is closed, port 1054 is still present, because closeSessionsOnPort never
    // deletes its last entry, so getPort returns it here.
    port = ref_DevicePorts.getPort(1054);
	port.getInPortHandle().terminate();
	port.getOutPortHandle().terminate();
    }
    }

    /**
     * This method is called on restart of the device
     * Destroys all the threads and sessions for the device
     */

    public void handleRestart() {

       Vector portVec = null;

       Audit.audit(1009, FILE, "Enter handleRestart()");

	   synchronized(ref_DevicePorts) {
	       portVec = ref_DevicePorts.getPorts();
	   }
	   //Clean up all the corresponding session and ports and reply
	   for( int portCount = 0; portCount < portVec.size() ; portCount++)
		  closeSessionsOnPort(((PortInfo)(portVec.elementAt(portCount))).getPortNumber(),
			              (byte)-1, (byte)-40);

       // check if the switch device is restarted
       // if it's not, set a alarm to check
       m_alarm = new Alarm(15000,this);
       m_alarm.start();
       m_startResetTime=System.currentTimeMillis();

       Audit.audit(1010, FILE, "Exit handleRestart()");
    }

    /**
     * To make sure the restarting procedure is finished before processing next
     * restart request.
     */
    private synchronized void handleCmdMgrPortReset(){

        Audit.audit(1009, FILE, "Enter handleCmdMgrPortReset()");

        // The flag is cleared first, so each failure causes only one rebuild. The new in and out
        // ports share one datagram socket.
        if (m_resetCmdPort){
            m_resetCmdPort=false;
            synchronized(ref_DevicePorts){
                // Remove the old port that is resetted, create,
                // and assign the new one.
                ref_DevicePorts.deletePort(1054);
                InPort  inPort  = new InPort (1054, false, this);
                OutPort outPort = new OutPort(1054, false, this,
                                              inPort.getDatagramSocket());
                Thread inThread = new Thread(inPort);
                Thread outThread= new Thread(outPort);

                inThread.start();
                outThread.start();

                ref_DevicePorts.addPort(1054, inPort, outPort);
            }
        }

        Audit.audit(1010, FILE, "Exit handleCmdMgrPortReset()");

    }

    /**
     * Called when the alarm set after a restart expires; checks whether
     * the device has restarted.
     */
    @Override
    public void alarmCall(Object obj){

        Audit.audit(1009, FILE, "Enter alarmCall()");

        try{
            handleCmdMgrPortReset();
            if (m_protocol.getHeaderVersion((byte) 5)!=1){
                long currentTime=System.currentTimeMillis();
                // The wait time comes from the system property css.resetwaittime and defaults to
                // 120000 ms. A non-numeric value throws here and is reported as not restarted.
                long resetWaitTime =
                    Long.parseLong(System.getProperty("css.resetwaittime","120000"));
                // if it hasn't restarted and the time is less than reset waiting time
                if (currentTime-m_startResetTime<resetWaitTime){
                     m_alarm = new Alarm(1000,this);
                     m_alarm.start();
                }
                // otherwise stop waiting: the device did not restart
                else{
                    ScreenManager.update(false);
                }
                
                // The port is marked for rebuild after each failed check, so the next alarm or
                // request opens a fresh port 1054.
                m_resetCmdPort=true;
            }
            else{
                // Case: 2 (restarted successfully)
                ScreenManager.update(true);
            }
        } catch(Exception e){ 
            e.printStackTrace();
            Audit.audit( 1002, FILE,
                         "Caught exception "+e+
                         " while checking for device to restart");
            // Case: 1 (not restarted)
            ScreenManager.update(false);
        }

        Audit.audit(1010, FILE, "Exit alarmCall()");

    }
}
