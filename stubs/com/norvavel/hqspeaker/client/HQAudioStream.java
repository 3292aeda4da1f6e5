// Stand-in for the speaker mod's client audio stream.
package com.norvavel.hqspeaker.client;

public class HQAudioStream {
}
