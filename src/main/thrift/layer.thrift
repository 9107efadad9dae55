namespace java hu.obritor.tera.thrift.object

struct Layer {
  1: i32 tileWidth,
  2: i32 tileHeight,
  3: string uniqueName,
  4: string showName,
  5: string urlText,
  6: i32 minZoom,
  7: i32 maxZoom,
  8: string layerType,
  9: bool base
}
