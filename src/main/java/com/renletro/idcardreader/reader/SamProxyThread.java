/*
 * Relays one client session to one borrowed SAM module. Each round receives into a reused Packet,
 * passes it through the module and sends it back, logging both directions. The relay ends when the
 * client sends command -1, when command -14 with subcommand 0 is parsed, or when an error occurs.
 * The finally block closes the session, fires a success or fail event and returns the module to
 * the pool.
 */
package com.renletro.idcardreader.reader;

import R.SocketConnection;
import app.log.FileLogService;
import app.log.ReceiveMessage;
import app.log.SendMessage;
import app.protocol.Packet;
import com.renletro.idcardreader.sam.SamModule;
import com.renletro.idcardreader.sam.SamPool;
import com.renletro.idcardreader.util.IdCardParser;
import com.renletro.idcardreader.util.Logger;
import event.EventBus;

import java.io.IOException;
import java.util.Map;

/**
 * SAM代理线程类
 */
final class SamProxyThread extends Thread {
	
	private SocketConnection session;
	private SamModule samModule;
	
	SamProxyThread(SocketConnection session, SamModule samModule) {
		this.session = null;
		this.samModule = null;
		setDaemon(true);
		setName("SAM-Proxy");
		setPriority(MIN_PRIORITY);
		this.session = session;
		this.samModule = samModule;
	}
	
	@Override
	public final void run() {
		Map identity = null;
		try {
			Logger.debug("开始启动转发");
			Packet packet = new Packet();
			do {
				session.receive(packet);
				FileLogService.enqueue(new ReceiveMessage(this.session, packet));
				// A received command of -1 ends the relay without contacting the module, which
				// leads to a fail event.
				if(packet.getCommand() == -1) {
					break;
				}
				samModule.exchange(packet);
				samModule.writeTo(packet);
				// This is tested after writeTo, so the loop ends on what the module left in the
				// packet.
				if(packet.getCommand() == -14 && packet.getSubCommand() == 0) {
					byte[] identityBytes = new byte[256];
					// The body must hold at least 259 bytes (offset 3 plus 256). A shorter body
					// throws, the error is caught below, and identity stays null.
					System.arraycopy(packet.getBody(), 3, identityBytes, 0, 256);
					identity = IdCardParser.parse(identityBytes, null);
					session.send(packet);
					FileLogService.enqueue(new SendMessage(this.session, packet));
					break;
				}
				session.send(packet);
				FileLogService.enqueue(new SendMessage(this.session, packet));
			} while(true);
		} catch (IOException e) {
			Logger.error("", e);
		} catch (Throwable e) {
			Logger.error("", e);
		} finally {
            session.close(true);
            // Only a completed parse sets identity, so every other exit reports a failure.
            if(identity == null) {
            	EventBus.create(ReaderDispatcher.callback, "onReadFail").setAttribute("ACCESS_ID", session.getAttribute("ACCESS_ID")).setAttribute("SESSION", session).setAttribute("FAIL_CODE", "").setAttribute("FAIL_REASON", "").setAttribute("SAM_SN", samModule.getSerialNumber()).setAttribute("TIME", Long.valueOf(System.currentTimeMillis())).fire();
            } else {
    			EventBus.create(ReaderDispatcher.callback, "onReadSuccess").setAttribute("ACCESS_ID", session.getAttribute("ACCESS_ID")).setAttribute("SESSION", session).setAttribute("RESULT", identity).setAttribute("SAM_SN", samModule.getSerialNumber()).setAttribute("TIME", Long.valueOf(System.currentTimeMillis())).fire();
    		}
            SamPool.release(this.samModule, true);
        }
	}
}
