/*
 * Plays bytes through a stereo 16-bit AudioTrack at 44100 Hz, with a pulse waveform carrying the
 * data on the left channel and a continuous sine tone on the right. sendFrames turns each byte
 * into a 20-symbol frame, queues it in pendingFrames and waits until the play thread has taken all
 * of them. The play thread repeatedly fills outBuffer with fillBuffer and writes it to the track.
 * The constructor builds the waveform tables, start opens the track and launches the thread, and
 * stop joins it before releasing the track.
 */
package com.talvivan.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.CopyOnWriteArrayList;

public class AudioTransmitter {

	private final int sampleRate = 44100;
	private final int preambleSamples = 300;

	private final int zeroBitSamples = 4;
	private final int oneBitSamples = 8;
	private final int stopBitSamples = 6;
	private final int sineCycleLength = 20;

	private final byte bitZeroSymbol = AudioConstants.SYMBOL_ZERO;
	private final byte bitOneSymbol = AudioConstants.SYMBOL_ONE;

	private boolean msbFirst = false;

	/**
	 * Radians per sample; across sineTable's 147 entries this reaches about 6.283, so wrapping at
	 * the table end repeats one full cycle.
	 */
	private final double sineStep = 0.042742757191697865;
	private int zeroBitLength;
	private int oneBitLength;
	private int stopBitLength;
	/**
	 * The longest symbol length (36 samples), used as the worst case per symbol when sizing
	 * outBuffer and checking whether a frame fits.
	 */
	private int frameSampleCount;
	private short[] zeroBitWave;
	private short[] oneBitWave;
	private short[] stopBitWave;
	private boolean started = false;
	private volatile boolean stopped = true;
	private int sineIndex = 0;
	private short[] sineTable;
	private AudioTrack track;
	private short[] outBuffer ;
	private Thread playThread;
	
	/**
	 * Filled by sendFrames on the caller's thread and drained by fillBuffer on the play thread.
	 */
	private CopyOnWriteArrayList<byte[]> pendingFrames = new CopyOnWriteArrayList<byte[]>();
	
	private Runnable playTask = new Runnable() {
		
		@Override
		public void run() {
			while (!stopped){
				// In streaming mode, write blocks until the track accepts the data, so this loop
				// runs at playback pace.
				fillBuffer();
				track.write(outBuffer, 0, outBuffer.length);
			}
		}
	};
	
	private void openTrack(){
		// Defaults to 1440 shorts, but minSize (in bytes) replaces it whenever minSize * 8 is at
		// least 1440. For example, a minSize of 4000 gives 4000 shorts, i.e. 2000 stereo frames.
		int length = frameSampleCount * 40;
		
		int minSize = AudioTrack.getMinBufferSize(sampleRate, 
												  AudioFormat.CHANNEL_OUT_STEREO,
												  AudioFormat.ENCODING_PCM_16BIT); 
		if( minSize * 8 >= length) length = minSize;
		
		outBuffer = new short[length];
		
		// MODE_STREAM에서는 적당한 길이의 배열로 write를 지속적으로 호출한다.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 
				               sampleRate,
				               AudioFormat.CHANNEL_OUT_STEREO,
				               AudioFormat.ENCODING_PCM_16BIT,
				               outBuffer.length,
				               AudioTrack.MODE_STREAM);
		System.out.println("AudioOutBufferSize:" + outBuffer.length);
	}
	
	/**
	 * Any symbol other than 0 or 1 uses the silent stop waveform.
	 */
	private short selectSample(byte symbol, int sample){
		switch (symbol) {
		case AudioConstants.SYMBOL_ONE:
			return oneBitWave[sample];
		case AudioConstants.SYMBOL_ZERO:
			return zeroBitWave[sample];
		case AudioConstants.SYMBOL_STOP:
		default:
			return stopBitWave[sample];
		}
	}
	
	private void buildSineTable(){
		sineTable = new short[sineCycleLength * 7 + 7];
		for (int i = 0; i < sineTable.length; i++)
			sineTable[i] = (short)(Math.sin((double)i*sineStep) * Short.MAX_VALUE);
	}
	
	private void buildBitWaves(){
		// Each bit starts with a zero, three samples at -32767 and a zero, then a positive plateau
		// of 31 samples for a 0 (36 in total) or 13 for a 1 (18 in total). A stop is 36 samples of
		// silence.
		zeroBitLength = 36;
		oneBitLength = 18;
		frameSampleCount = zeroBitLength; // = 36
		stopBitLength = zeroBitLength; // = 36
		
		zeroBitWave = new short[zeroBitLength];
		oneBitWave = new short[zeroBitLength / 2];
		stopBitWave = new short[zeroBitLength];
		
		zeroBitWave[0] = 0;
		zeroBitWave[1] = Short.MAX_VALUE * -1;
		zeroBitWave[2] = Short.MAX_VALUE * -1;
		zeroBitWave[3] = Short.MAX_VALUE * -1; 
		zeroBitWave[4] = 0;
		
		for (int i = 0; i < 31; i++)
			zeroBitWave[i+5] = Short.MAX_VALUE;
		
		oneBitWave[0] = 0;
		oneBitWave[1] = Short.MAX_VALUE * -1;
		oneBitWave[2] = Short.MAX_VALUE * -1;
		oneBitWave[3] = Short.MAX_VALUE * -1;
		oneBitWave[4] = 0;
		
		for (int i = 0; i < 13; i++)
			oneBitWave[i+5] = Short.MAX_VALUE;
		
		
		for (int i = 0; i < stopBitLength; i++)
			stopBitWave[i] = 0;
	}
	
	private byte[] encodeByte(int nodeVal){
	    // A frame is four 1s, a 0, the eight data bits, a 1 and six stop symbols. With msbFirst
	    // false the bits go least significant first, so 0xBB sends 1,1,0,1,1,1,0,1.
	    byte[] sbData = new byte[20];

		int preambleCount = 4;
		
		int iS = 0;
		int iD = 0;

		for (iS = 0; iS < preambleCount; iS++)
			sbData[iD++] = bitOneSymbol;	

		sbData[iD++] = bitZeroSymbol;
		
		for (int i = 0; i < 8; i++){
			int bit = (nodeVal >> (!msbFirst ? i : 7 - i)) & 1;
			
			if (bit == 1)
				sbData[iD++] = bitOneSymbol;
			else
				sbData[iD++] = bitZeroSymbol;
		}
		
		sbData[iD++] = bitOneSymbol;
	    
		for (iS = 0; iS < 6; iS++)
			sbData[iD++] = AudioConstants.SYMBOL_STOP;
		
		return sbData;
	}
	
	private int bitLength(byte symbol){
		switch (symbol) {
		case AudioConstants.SYMBOL_ONE:
			return oneBitLength;
		case AudioConstants.SYMBOL_ZERO:
			return zeroBitLength;
		case AudioConstants.SYMBOL_STOP:
		default:
			return stopBitLength;
		}	
	}

	private void closeTrack(){
		// Discards unplayed frames, which also lets a waiting sendFrames return.
		pendingFrames.clear();
		track.stop();
		track.release();
		track = null;
		outBuffer = null;
	}
	
	/**
	 * A frame is taken only when its worst case fits the rest of the buffer, so it finishes within
	 * the same fillBuffer call; this matters because the position counters are locals reset on
	 * each call.
	 */
	byte[] currentFrame = null;
	boolean idle = false;
	
	private void fillBuffer(){
		// Snapshot of the queue size; frames added during this call wait for the next buffer.
		int pendingFrameCount = pendingFrames.size();
		int bitPosition = 0;
		int bytePosition = 0;

		for (int i = 0; i < outBuffer.length/2; i++){
			// 오른쪽 채널(홀수 인덱스)에는 사인파를 계속 출력한다.
			if (sineIndex == sineTable.length)
				sineIndex = 0;
			
			outBuffer[i*2+1] = sineTable[sineIndex++];
			
			
			// 1. 데이터가 큐에 있고, 전송 프레임이 없어야 하며,
			// 2. 다음에 전송해야할 데이터 byte가 전송 프레임의 빈 공간보다 적은 경우 다음 데이터 바이트를 
			// currentFrame으로 설정한다. 
			// 그리고 pendingFrameCount -1 을 한다.
			if (pendingFrameCount > 0 &&
				currentFrame == null &&
				pendingFrames.get(0).length * frameSampleCount 
										< outBuffer.length / 2 - i - 1 ){
				// With 2000 frames per buffer, a 20-symbol frame (worst case 720 samples) can
				// start at i = 1278. It cannot start at i = 1279, where 2000 - 1279 - 1 = 720
				// fails the strict comparison.
				currentFrame = pendingFrames.remove(0);
				
				pendingFrameCount--;
			}
			
			// 왼쪽 채널(짝수 인덱스)에는 데이터 파형을 출력한다.
			if (currentFrame != null){
				outBuffer[i*2] = selectSample(currentFrame[bytePosition], bitPosition++);
				if (bitPosition == bitLength(currentFrame[bytePosition])){
					bitPosition = 0;
					bytePosition++;
				}
				if (bytePosition == currentFrame.length-1){
					currentFrame = null;
					bytePosition = 0;
				}
			}else {
				outBuffer[i*2] = 0;
			}
		}
	}

	public void sendFrames(byte[] src) {
		System.out.print("TX>");
		for (int i = 0; i < src.length; i++) {
			byte[] frame = encodeByte(src[i]);
			pendingFrames.add(frame);
			System.out.printf("%02X ",(int)(src[i]&0xff));
		}
		System.out.println(" ");
		// wait until the pending queue is empty.
		while (true){
			// Returns once fillBuffer has taken every frame (taken, not necessarily heard yet), or
			// closeTrack has cleared them, or on interrupt. If the transmitter was never started,
			// nothing drains the queue.
			if (pendingFrames.size() > 0)
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			else
				break;
		}
	}
	
	public AudioTransmitter(){
		buildSineTable();
		buildBitWaves();
	}

	public void start( ){
		
		if ( started )
			return;
		
		stopped = false;
		openTrack();
		track.play();
		playThread = new Thread(playTask);
		playThread.start();
		
		started = true;
		
		System.out.println("audioTransmitter:start");
		
	}
	
	public void stop(){
		
		if ( stopped )
			return;
		
		stopped = true;
		
		boolean interrupted = false;
		// Keeps joining through interrupts so the track is never released while the thread may
		// still write; the interrupt flag is restored afterwards.
		while (true) {
			try {
				playThread.join();
				break;
			} catch ( InterruptedException e ) {
				interrupted = true;
			}
		}
		if ( interrupted )
			Thread.currentThread().interrupt();
		
		closeTrack();
		
		started = false;
		
		System.out.println("audioTransmitter:stop");

	}
}
