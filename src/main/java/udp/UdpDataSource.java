/*
 * ExoPlayer data source that reads TS data from unicast or multicast UDP and runs each datagram
 * through a DRM descrambler before handing bytes to the player. open resolves the host, binds a
 * socket, joining the group if the address is multicast, then sets the receive timeout and opens a
 * descrambler for the URL. read receives a datagram into the shared buffer only when the previous
 * one is used up, descrambles it, and copies it out over one or more calls. close leaves the
 * group, closes the socket, releases the descrambler, and reports transfer end only if open had
 * finished.
 */
package udp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.panaccess.android.drm.PanaccessDrm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

import com.google.android.exoplayer2.upstream.BaseDataSource;

import com.google.android.exoplayer2.util.Log;

/**
 * A UDP data source whose TS packets are descrambled by the Panaccess DRM.
 */
public final class UdpDataSource extends BaseDataSource {
  private static final String	logtag = "panudpdatasource";

  public static final class DatagramException extends IOException {
    public DatagramException(IOException cause) {
      super(cause);
    }
  }

  /**
   * packet writes straight into buffer, so each receive overwrites the bytes earlier reads copied
   * from.
   */
  public final DatagramPacket packet;
  public final int timeoutMs;
  public final byte[] buffer;

  public Uri uri;
  public InetAddress groupAddress;
  public InetSocketAddress socketAddress;
  public DatagramSocket socket;
  public MulticastSocket multicastSocket;
  public boolean opened;

  public int packetLength = 0;
  /**
   * Bytes of the current datagram not yet returned; 0 makes the next read receive a new datagram.
   */
  public int remaining;
  /**
   * -1 means no descrambler is open, and close checks this before releasing one.
   */
  public int descramblerId = -1;
  public final int descramblerMode;

  /**
   * @param maxPacketSize The maximum datagram packet size, in bytes.
   */
  public UdpDataSource(int maxPacketSize, int soTimeoutMs, int descramblerMode) {
    // true marks the source as network-backed for transfer listeners.
    super(true);
    this.descramblerMode = descramblerMode;
    timeoutMs = soTimeoutMs;
    buffer = new byte[maxPacketSize];
    packet = new DatagramPacket(buffer, 0, maxPacketSize);
  }

  @Override
  public void close() {
    uri = null;
    if (multicastSocket != null) {
      try {
        // A failure to leave the group is dropped so the rest of close still runs.
        multicastSocket.leaveGroup(groupAddress);
      } catch (IOException unused) {
      }
      multicastSocket = null;
    }
    
    if (socket != null) {
      socket.close();
      socket = null;
    }
    
    if (descramblerId > -1) {
    	final int res = PanaccessDrm.getInst().closeTSDescrambler(descramblerId);
    	if (res != 0) {
    		Log.e(logtag, "Error " + res + " closing TSDescr " + descramblerId);
    	}
    	Log.i(logtag, "Closed TSDescr " + descramblerId);
    	descramblerId = -1;
    }

    groupAddress = null;
    socketAddress = null;
    remaining = 0;
    // transferEnded is reported only if open reached transferStarted, so the two stay paired.
    if (opened) {
      opened = false;
      transferEnded();
    }
  }

  @Override
  public long open(DataSpec dataSpec) throws DatagramException {
    Log.i(logtag, "open data panudp datasource: " + dataSpec.uri);

    uri = dataSpec.uri;
    String host = uri.getHost();
    int port = uri.getPort();
    transferInitializing(dataSpec);

    try {
      groupAddress = InetAddress.getByName(host);
      socketAddress = new InetSocketAddress(groupAddress, port);
      // A multicast address gets a MulticastSocket bound to the group and port that then joins the
      // group; any other address gets a plain DatagramSocket bound to it.
      if (groupAddress.isMulticastAddress()) {
        multicastSocket = new MulticastSocket(socketAddress);
        multicastSocket.joinGroup(groupAddress);
        socket = multicastSocket;
      } else {
        socket = new DatagramSocket(socketAddress);
      }
    } catch (IOException e) {
      throw new DatagramException(e);
    }

    try {
      // A receive waiting longer than timeoutMs throws, and read passes that on as a
      // DatagramException.
      socket.setSoTimeout(timeoutMs);
    } catch (SocketException e) {
      throw new DatagramException(e);
    }
    
    final String url = uri.toString();
    
    // A negative result is an error code and aborts open before opened is set.
    final int descrId = PanaccessDrm.getInst().openTSDescrambler(url, descramblerMode);
    if (descrId < 0) {
    	Log.e(logtag, "Error " + descrId + " opening TSDescr with url " + url);
    	throw new DatagramException(new IOException("open TSDescr failed: " + descrId + ", url: " + url));
    }
    descramblerId = descrId;
    
    opened = true;
    transferStarted(dataSpec);
    
    Log.i(logtag, "Opened TSDescr " + descramblerId + ": " + url);
    
    // -1 is ExoPlayer's C.LENGTH_UNSET, meaning the stream length is unknown.
    return -1;
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public int read(byte[] target, int offset, int stream) throws DatagramException {
    // A zero or negative requested length returns 0 without touching the socket.
    if (stream <= 0) {
      return 0;
    }
    if (remaining == 0) {
      try {
        socket.receive(packet);
      } catch (IOException e) {
        throw new DatagramException(e);
      }

      // An empty datagram leaves nothing to return, and a length that is not a whole number of
      // 188-byte TS packets is passed through without descrambling.
      final int rcvLen = packet.getLength();
      if (rcvLen == 0) {
      	packetLength = 0;
      }
      // TS packets are 188 bytes long
      else if (rcvLen % 188 != 0) {
      	Log.e(logtag, "Data not a multiple of 188: " + rcvLen);
      	packetLength = rcvLen;
      }
      else {
	      // The descrambler takes and returns data in buffer and reports how many bytes are ready,
	      // which may differ from rcvLen; a negative error code becomes 0 bytes.
	      int descrambledLen = PanaccessDrm.getInst().enqueueDequeueTSDescrData(descramblerId, buffer, rcvLen);
	      if (descrambledLen < 0) {
	      	Log.e(logtag, "error " + descrambledLen + " enqueue/dequeue TSDescr " + descramblerId);
	      	descrambledLen = 0;
	      }
	      packetLength = descrambledLen;
      }
      remaining = packetLength;
      // Counts the bytes produced for the player, which after descrambling may differ from the raw
      // datagram size.
      bytesTransferred(packetLength);
    }
    // Offset into the current datagram; for example, with packetLength 1316 and remaining 516, the
    // next copy starts at 800.
    int packetOffset = packetLength - remaining;
    if (packetOffset < 0) {
    	Log.e(logtag, "invalid offset " + packetOffset + ", pktlen: " + packetLength);
    	packetOffset = 0;
    }
    // Copies at most the requested count, so a datagram larger than the request is spread over
    // several reads, and a packetLength of 0 returns 0.
    final int bytesRead = Math.min(remaining, stream);
    System.arraycopy(buffer, packetOffset, target, offset, bytesRead);
    remaining -= bytesRead;
    return bytesRead;
  }
}
