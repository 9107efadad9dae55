namespace java hu.obritor.tera.thrift.object

include "layer.thrift"

enum ExceptionType {
  AUTHENTICATION_ERROR = 1,
  CONNECTION_ERROR = 2,
  SERVER_ERROR = 3,
  INVALID_SESSION_ERROR = 4
}

exception TeraException {
  1: string message,
  2: ExceptionType exceptionType
}

struct Coordinate {
  1: double lat,
  2: double lon
}

struct Segment {
  1: i32 kilometer,
  2: i32 meter
}

struct County {
  1: string code,
  2: string name
}

struct Split {
  1: i64 id,
  2: string countyCode,
  3: string streetNumber,
  4: Coordinate coordinate,
  5: Segment segment,
  6: i32 wayCode
}

struct Note {
  1: i64 id,
  2: string countyCode,
  3: Split position1,
  4: string content,
  5: i64 dateTime,
  6: string clientId,
  7: optional Coordinate coordinate2
}

struct TrackCoordinate {
  1: Coordinate coordinate,
  2: i32 groupId,
  3: i32 order
}

struct Track {
  1: i64 id,
  2: string countyCode,
  3: i64 startDate,
  4: i64 endDate,
  5: i32 distance2D,
  6: i32 distance3D,
  7: list<TrackCoordinate> trackCoordinates,
  8: string clientId
}

struct PointObject {
  1: i64 id,
  2: string countyCode,
  3: string name,
  4: string pictogramName,
  5: string streetNumber,
  6: Segment segment,
  7: Coordinate coordinate,
  8: i32 wayCode
}

struct LinearObject {
  1: i64 id,
  2: string countyCode,
  3: string name,
  4: string pictogramName,
  5: string streetNumber,
  6: Segment startSegment,
  7: Segment endSegment,
  8: Coordinate startCoordinate,
  9: Coordinate endCoordinate,
  10: i32 wayCode,
  11: i32 type
}

struct Log {
  1: string userName,
  2: string deviceId,
  3: string appVersion,
  4: Coordinate location,
  5: string message,
  6: string description,
  7: i64 time
}

service TeraService {
  string login(1: string userName, 2: string password, 3: string deviceId) throws (1: TeraException e),
  list<County> getCounties() throws (1: TeraException e),
  string getSplitVersion() throws (1: TeraException e),
  i32 getSplitLength(1: string county) throws (1: TeraException e),
  list<Split> getSplit(1: string county, 2: i64 fromId, 3: i32 count) throws (1: TeraException e),
  i32 getPhotoSideMaxSize() throws (1: TeraException e),
  list<Note> getNotes(1: string county) throws (1: TeraException e),
  list<LinearObject> getLinearObjects(1: string county) throws (1: TeraException e),
  list<PointObject> getPointObjects(1: string county) throws (1: TeraException e),
  string getAppVersion() throws (1: TeraException e),
  i32 getAppLength() throws (1: TeraException e),
  binary getApplication(1: i32 offset, 2: i32 length) throws (1: TeraException e),
  list<i64> insertNotes(1: list<Note> notes) throws (1: TeraException e),
  list<i64> insertTracks(1: list<Track> tracks) throws (1: TeraException e),
  bool insertLog(1: Log log) throws (1: TeraException e),
  list<layer.Layer> getMapLayers(1: bool base) throws (1: TeraException e),
  Coordinate geoCode(1: string settlement, 2: string street, 3: string houseNumber) throws (1: TeraException e),
  string inverseGeoCode(1: double lat, 2: double lon) throws (1: TeraException e)
}
