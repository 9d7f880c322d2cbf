// Stand-in for the Unity engine's IUnityPlayerLifecycleEvents: the callbacks the engine makes into its host
// activity. The engine is not rebuilt here; see README.md.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
