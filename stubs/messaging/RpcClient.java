// Stand-in for Firebase Messaging / play-services-tasks internals (not public in firebase-messaging 22.0.0 / tasks 17): GmsRpc; only the type is used.
package messaging;

public class RpcClient {
}
