/**
 * Actor holding exactly two voice configs, indexed 0 and 1; resultAt does not check the index.
 */
public final class VoiceSet extends Actor {
public Config[] voices = null;
public final int typeId() {
return 159;
}
public VoiceSet() {
new FlagSet();
voices = new Config[2];
for (int i = 0; i < 2; i++) {
voices[i] = new Config();
}
}
public final void update() {
for (int i = 0; i < 2; i++) {
Engine.updateConfig(voices[i]);
}
}
public final Config resultAt(int index) {
return voices[index];
}
public final int count() {
return 2;
}
}
