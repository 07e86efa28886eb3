// Stand-in for Glide's R8-renamed com.bumptech.glide.load.resource.bytes.BytesResource: the served class.
package u0

typealias x_2 = com.bumptech.glide.load.resource.bytes.BytesResource
