// Stand-in for a Firebase Messaging class that the app's shrinker renamed "v" (the served
// firebase-messaging AAR has no class of that name). CDadosCarregados and TtsSpeaker only hold it
// as a field or local type.
package com.google.firebase.messaging;

public class v
{
}
