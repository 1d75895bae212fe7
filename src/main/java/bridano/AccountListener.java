package bridano;

interface AccountListener {
    void onCommand(int commandId);
}
