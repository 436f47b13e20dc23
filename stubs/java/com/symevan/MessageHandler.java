/*
 * Stand-in for the audio-jack/USB card reader vendor SDK (com.symevan): the SDK's message handler.
 */
package com.symevan;

public class MessageHandler {
}
